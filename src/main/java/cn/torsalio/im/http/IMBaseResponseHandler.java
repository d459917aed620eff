/*
 * Binds a context and an IMRequestHandler to an xUtils request. Start and failure are forwarded
 * directly, while a successful body goes through resultHandler, which parses it and calls the
 * handler's onSuccess or onFailure.
 */
package cn.torsalio.im.http;

import android.content.Context;

import cn.torsalio.im.utils.IMLogUtils;

/**
 * 基本的请求回调handler
 * 
 * @param <T>
 */
public class IMBaseResponseHandler<T> extends IMBaseHttpRequestCallBack {

    private static String getTAG() {
        return IMBaseResponseHandler.class.getSimpleName();
    }

    private Context mContext;
    private IMRequestHandler<T> handler;

    public IMBaseResponseHandler(Context context, IMRequestHandler<T> mHandler) {
        mContext = context;
        this.handler = mHandler;
    }

    @Override
    public void onStart() {
        // Replaces the base onStart without calling super.
        handler.onStart();
    }

    @Override
    public void onSuccess(String responseInfo) {
        IMLogUtils.d(getTAG(), "onSuccess result:" + responseInfo);
        resultHandler(mContext, responseInfo, handler);
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {

        IMLogUtils.e(getTAG(), "errorCode : " + errorCode + ", errorMessage: " + errorMessage);
        handler.onFailure(errorCode, errorMessage);
    }

}
