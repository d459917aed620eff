/*
 * Process-wide wrapper around one lazily configured xUtils HttpUtils that sends GET, POST, upload
 * and download requests, logs each request and keeps the returned handlers for later cancelling.
 * GET, POST and upload handlers go into a shared queue through keepRequestList, which
 * cancelAllHttpRequests drains. The download handler is held apart in mHttpHandlerFile and is
 * cancelled only by cancelmHttpHandlerFile. mHttpHandlerNormal and mHttpHandlerFile each hold just
 * the latest handler of their kind, so a new request replaces the earlier reference.
 */
package cn.torsalio.im.http;

import cn.torsalio.im.utils.IMLogUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class IMBaseHttpRequest {

    /**
     * 基础网络请求类封装
     *
     */
    private final static String TAG = IMBaseHttpRequest.class.getSimpleName();

    /**
     * Built on the first getInstance call under a class lock; later calls return the same object.
     */
    private static IMBaseHttpRequest instance = null;
    private HttpUtils mHttpUtils;

    /**
     * Handlers of GET, POST and upload requests, oldest first. LinkedBlockingQueue is thread-safe,
     * and its iterator tolerates the removals made during the loop in cancelAllHttpRequests.
     */
    private LinkedBlockingQueue<HttpHandler> httpHandlerList;

    private IMBaseHttpRequest() {
        mHttpHandlerFile = null;
        mHttpHandlerNormal = null;
        httpHandlerList =  new LinkedBlockingQueue<HttpHandler>();

    }

    public static IMBaseHttpRequest getInstance() {

        if (instance == null) {
            synchronized (IMBaseHttpRequest.class) {
                if (instance == null) {
                    instance = new IMBaseHttpRequest();
                }
            }
        }

        return instance;
    }

    private HttpUtils getHttpUtils() {

        // Built once on first use, with up to 15 concurrent request threads, a default HTTP cache
        // expiry of 60 s, 2 retries, a 30 s connect timeout and a 60 s socket read timeout. Every
        // request shares these settings.
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
            mHttpUtils.configRequestThreadPoolSize(15);
            mHttpUtils.configDefaultHttpCacheExpiry(60 * 1000);
            mHttpUtils.configRequestRetryCount(2);
            mHttpUtils.configTimeout(30 * 1000);
            mHttpUtils.configSoTimeout(60 * 1000);// socket
        }
        return mHttpUtils;
    }

    private HttpHandler<File> mHttpHandlerFile = null;
    private HttpHandler mHttpHandlerNormal  = null;


    /**
     * get 请求
     * @param url
     * @param params
     * @param callBack
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T> HttpHandler<T> httpGET(String url, RequestParams params, RequestCallBack<T> callBack) {

        // The literal "null" is what gets logged when no params are given; the request is still
        // sent with null params.
        String requestAddBodyParameter = "null";
        String requestAddQueryStringParameter = "null";

        if (params != null) {

            // Every GET with params is labelled as UTF-8 JSON and asks for gzip or deflate
            // encoding, replacing any content type set earlier on the same params.
            params.setContentType("application/json; charset=utf-8");
            params.addHeader("Accept-Encoding", "gzip, deflate");

            // Logging falls back to params.toString(), which is then replaced by the decoded
            // entity and the query-string list when present. A failure while reading them only
            // prints a trace, and the request is still sent.
            requestAddBodyParameter = params.toString();
            requestAddQueryStringParameter = params.toString();

            try {
                if (params.getEntity() != null) {
                    requestAddBodyParameter = EntityUtils.toString(params.getEntity(), "utf-8");
                }
                if (params.getQueryStringParams() != null) {
                    requestAddQueryStringParameter = params.getQueryStringParams().toString();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        IMLogUtils.http("RequestURL", url);
        IMLogUtils.http("RequestAddQueryStringParameter", requestAddQueryStringParameter);
        IMLogUtils.http("RequestAddBodyParameter", requestAddBodyParameter);

        // The handler is queued for bulk cancel and also returned, so the caller can cancel this
        // one request.
        mHttpHandlerNormal = getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, callBack);

        keepRequestList(mHttpHandlerNormal);
        return mHttpHandlerNormal;
    }

    /**
     * post请求
     * @param url
     * @param params
     * @param callBack
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T> HttpHandler<T> httpPOST(String url, RequestParams params, RequestCallBack<T> callBack) {

        String bodyParams = "null";
        String queryParams = "null";

        if (params != null) {

            // Same preparation and logging as httpGET, but sent with POST.
            params.setContentType("application/json; charset=utf-8");
            params.addHeader("Accept-Encoding", "gzip, deflate");

            bodyParams = params.toString();
            queryParams = params.toString();

            try {
                if (params.getEntity() != null) {
                    bodyParams = EntityUtils.toString(params.getEntity(), "utf-8");
                }
                if (params.getQueryStringParams() != null) {
                    queryParams = params.getQueryStringParams().toString();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        IMLogUtils.http("RequestURL", url);
        IMLogUtils.http("RequestAddQueryStringParameter", queryParams);
        IMLogUtils.http("RequestAddBodyParameter", bodyParams);

        mHttpHandlerNormal = getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, callBack);

        keepRequestList(mHttpHandlerNormal);
        return mHttpHandlerNormal;
    }

    @SuppressWarnings("unchecked")
    public <T> HttpHandler<T> httpUpload(String url, RequestParams params, RequestCallBack<T> callBack) {

        // Unlike httpGET and httpPOST, params keep whatever content type and headers the caller
        // set, and only the URL is logged.
        IMLogUtils.http("RequestURL", url);

        mHttpHandlerNormal = getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, callBack);

        keepRequestList(mHttpHandlerNormal);
        return mHttpHandlerNormal;
    }

    public HttpHandler<File> httpDownload(String url, String target, RequestParams params,
            RequestCallBack<File> callBack) {

        IMLogUtils.http("RequestURL", url);
        // The two true flags are xUtils' autoResume and autoRename options. The handler is not
        // queued, so cancelAllHttpRequests leaves downloads running.
        mHttpHandlerFile = getHttpUtils().download(url, target, params, true, true, callBack);

        return mHttpHandlerFile;
    }

    public void cancelmHttpHandlerFile() {
        // Only the most recent download can be cancelled here, and only if it is not already
        // cancelled.
        if(mHttpHandlerFile != null && !mHttpHandlerFile.isCancelled()){
            mHttpHandlerFile.cancel();
        }
    }
    public void cancelAllHttpRequests() {

        IMLogUtils.d(TAG, "####### cancelAllHttpRequests() size :" + httpHandlerList.size());
        try {
            // Each live handler is cancelled and removed, and clear() then drops the ones that
            // were already cancelled. An exception stops the loop and is logged, leaving the
            // remaining handlers queued.
            for(HttpHandler h : httpHandlerList){
                if(h != null && !h.isCancelled()){
                    h.cancel();
                    httpHandlerList.remove(h);
                }
            }
            httpHandlerList.clear();

        } catch (Exception e) {
            IMLogUtils.e(TAG, "********************    cancelAllHttpRequests fail      ***************** ");
            e.printStackTrace();
        }

    }

    public void keepRequestList(HttpHandler hanlder){
        // Adds are serialized on this instance, but cancelAllHttpRequests does not take the same
        // lock and relies on the queue's own thread safety.
        synchronized (this){
            try{
                // Only the head is pruned, and only if it is cancelled, so at most one stale entry
                // is removed per call. Finished requests that were never cancelled stay until
                // cancelAllHttpRequests. Example: queue [A cancelled, B] plus C becomes [B, C].
                HttpHandler v = httpHandlerList.peek();
                if(v != null && v.isCancelled()){ // 1队头的请求已取消就移除，保证集合的有效性
                    httpHandlerList.remove(v);
                }
                httpHandlerList.add(hanlder);//2 请求之后要保存 保存到队列中等下个等待做处理
                IMLogUtils.d(TAG, "#######  http request size :" + httpHandlerList.size());
            }catch(Exception e){
                IMLogUtils.e(TAG, "********************    keepRequestList fail      ***************** ");
                e.printStackTrace();
            }

        }
    }
}
