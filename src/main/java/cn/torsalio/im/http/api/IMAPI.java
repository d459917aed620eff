/*
 * Builds and sends the IM HTTP requests: publishing a message, fetching messages for a topic, and
 * listing topics. Each public request method wraps its data in a JSON envelope from
 * getRequestParams and sets it as a UTF-8 body on RequestParams. It then hands the params, with a
 * URL from getIMService, to the IMBaseHttpRequest singleton, and the reply goes to a new
 * IMBaseResponseHandler that wraps the caller's IMRequestHandler. The host, token and client id
 * are read from IMAppPreferences on every call, so changed values apply to the next request.
 */
package cn.torsalio.im.http.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.torsalio.im.http.IMBaseHttpRequest;
import cn.torsalio.im.http.IMBaseResponseHandler;
import cn.torsalio.im.http.IMRequestHandler;
import cn.torsalio.im.preferences.IMAppPreferences;
import cn.torsalio.im.protocols.model.ProcPacket;
import cn.torsalio.im.utils.IMDeviceUtils;
import cn.torsalio.im.utils.IMLogUtils;

import com.lidroid.xutils.http.RequestParams;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class IMAPI {

    /**
     * 请求服务地址
     */
    public static final String URL_PUBLISH_MESSAGE = "/im/publish";//发布消息
    public static final String URL_FETCH_MESSAGE = "/im/fetch";//消息摘要
    public static final String URL_TOPICS_LIST = "/im/topics";//主题列表

    /**
     * 返回用户凭证
     *
     * @param context Context
     * @return String
     */
    private static String getToken(Context context) {

        return IMAppPreferences.getInstance(context).getAccountToken();
    }

    /**
     * 返回客户端ID
     *
     * @param context Context
     * @return String
     */
    private static String getClientId(Context context) {

        return IMAppPreferences.getInstance(context).getClientId();
    }

    /**
     * 添加token
     *
     * @param context Context
     * @param url     String
     * @return String
     */
    private static String addToken(Context context, String url) {

        return url.endsWith("?") ?
                url +
                        "&token=" +
                        getToken(context) +
                        "&clientId=" +
                        getClientId(context) :
                url +
                        "?token=" +
                        getToken(context) +
                        "&clientId=" +
                        getClientId(context);
    }

    static String getIMService(Context context, String url) {
        // Joins the stored API host and a path such as URL_FETCH_MESSAGE by plain concatenation,
        // so a host ending in '/' would give '//' before the path.
        return addToken(context, IMAppPreferences.getInstance(context).getIMApiHost() + url);
    }

    public static String getRequestParams(Context context, JSONObject json) {

        // Stays empty if building the envelope throws, and the request body is then an empty
        // string.
        String jsonString = "";

        try {
            // Envelope shape: {clientInfo:{device fields}, style:'black', data:json}. A null json
            // leaves out the data key, because org.json's put removes a key when it is given null.
            JSONObject jo = new JSONObject();
            JSONObject clientInfo = new JSONObject();
            clientInfo.put("version", IMDeviceUtils.getVersionName(context));
            clientInfo.put("clientType", "android");
            clientInfo.put("clientModel", IMDeviceUtils.getDeviceModel());
            clientInfo.put("clientOs", IMDeviceUtils.getOS());
            clientInfo.put("cNet", IMDeviceUtils.getNetworkType(context));
            clientInfo.put("brand", Build.BRAND);
            clientInfo.put("deviceId", IMDeviceUtils.getMEID(context));

            jo.put("clientInfo", clientInfo);

            jo.put("style", "black");
            jo.put("data", json);
            IMLogUtils.d("requestParam:", jo.toString());
            jsonString = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    public static <T> void sendMessage(Context context, ProcPacket msg, IMRequestHandler<T> iRequestHandler) {
        // Stays null if msg.toString() is not valid JSON; the envelope then has no data key and
        // the request is still sent.
        JSONObject body = null;
        try {
            body = new JSONObject(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getRequestParams(context, body), "utf-8"));
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        // POSTs the envelope to the publish path.
        IMBaseHttpRequest.getInstance().httpPOST(IMAPI.getIMService(context, URL_PUBLISH_MESSAGE), params, new IMBaseResponseHandler<T>(context, iRequestHandler));

    }

    public static <T> void fetchMessage(Context context, String topic, String from, String size, IMRequestHandler<T> iRequestHandler) {
        JSONObject body = new JSONObject();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("topic", topic);
        // g is always 'false'. f and s are added only when non-empty, so null or '' leaves them
        // out of the query.
        params.addQueryStringParameter("g", "false");
        if (!TextUtils.isEmpty(from)) {
            params.addQueryStringParameter("f", from);
        }
        if (!TextUtils.isEmpty(size)) {
            params.addQueryStringParameter("s", size);
        }
        try {
            // The envelope, with an empty data object, is set as the body entity even though the
            // request goes out through httpGET.
            params.setBodyEntity(new StringEntity(getRequestParams(context, body), "utf-8"));
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        IMBaseHttpRequest.getInstance().httpGET(IMAPI.getIMService(context, URL_FETCH_MESSAGE), params, new IMBaseResponseHandler<T>(context, iRequestHandler));

    }

    public static <T> void getTopics(Context context, IMRequestHandler<T> iRequestHandler) {
        // Sends an envelope whose data is an empty object, the same as fetchMessage.
        JSONObject body = new JSONObject();
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getRequestParams(context, body), "utf-8"));
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        IMBaseHttpRequest.getInstance().httpGET(IMAPI.getIMService(context, URL_TOPICS_LIST), params, new IMBaseResponseHandler<T>(context, iRequestHandler));

    }
}
