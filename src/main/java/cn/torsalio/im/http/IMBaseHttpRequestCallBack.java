/*
 * Adapts xUtils' string-result callback to two abstract hooks that take plain strings, logging
 * each response first. It also supplies resultHandler, which unpacks the server's response
 * envelope for an IMRequestHandler. Subclasses implement onSuccess(String) and onFailure(String,
 * String), and the xUtils overloads call them after logging.
 */
package cn.torsalio.im.http;

import android.content.Context;

import cn.torsalio.im.preferences.IMAccountPreferences;
import cn.torsalio.im.utils.IMLogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class IMBaseHttpRequestCallBack extends RequestCallBack<String> {

    public IMBaseHttpRequestCallBack() {
        super();
    }

    public void onStart() {
        super.onStart();
    }

    public void onCancelled() {
        super.onCancelled();
    }

    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
    }

    public abstract void onFailure(String errorCode, String errorMessage);

    public void onFailure(HttpException error, String msg) {
        IMLogUtils.http("ResponseError", "错误码：" + error.getExceptionCode() + "\n" + error.getMessage());

        // The numeric xUtils exception code is turned into a string, so 0 becomes "0", the same
        // form handleException checks for a timeout.
        onFailure(String.valueOf(error.getExceptionCode()), error.getMessage());
    }

    public abstract void onSuccess(String responseInfo);

    public void onSuccess(ResponseInfo<String> responseInfo) {
        IMLogUtils.http("ResponseSuccess", responseInfo.result);
        onSuccess(responseInfo.result);
    }

    @SuppressWarnings("unchecked")
    protected <T> void resultHandler(Context ctx, String result, IMRequestHandler<T> handler) {
        try {

            // The envelope's ts is saved on every parse before the return code is checked, so
            // failed responses update it too.
            IMResponseData rData = JSON.parseObject(result, IMResponseData.class);
            //保存请求时间差
            IMAccountPreferences.getInstance(ctx).setDiffTime(rData.getTs());

            if (rData.isSuccess(rData.getRtnCode())) {
                // The target type is read from the handler's generic superclass, so the handler
                // must directly extend a parameterized IMRequestHandler, such as an anonymous
                // IMRequestHandler<List<Foo>>. Otherwise the cast or the index fails and the catch
                // reports a parse error.
                ParameterizedType cType = (ParameterizedType) handler.getClass().getGenericSuperclass();
                Type bType = cType.getActualTypeArguments()[0];
                String data = (rData.getBizData() == null) ? "" : rData.getBizData();
                // Null bizData becomes ""; anything not starting with { or [ is passed through
                // unparsed, so the handler receives the raw string as T.
                if (!data.startsWith("{") && !data.startsWith("[")) {
                    handler.onSuccess((T) data);
                } else {
                    if(data.startsWith("{")){
                        Map<String, Object> map = JSON.parseObject(data, new TypeReference<Map<String,Object>>(){});
                        // A wrapper object holding "lists" is unwrapped to that value's JSON, so
                        // {"lists":[...],"total":3} is parsed as the array alone.
                        if(map.containsKey("lists")){
                            data = map.get("lists").toString();
                        }
                    }
                    handler.onSuccess((T) JSON.parseObject(data, bType));
                }
            } else {//错误信息
                handler.onFailure(rData.getRtnCode(), rData.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFailure(IMBaseHttpException.TJResponseKeyRtnCodeUnknowError, "数据解析错误");
        }
    }

}
