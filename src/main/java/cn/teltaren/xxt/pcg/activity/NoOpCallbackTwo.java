/*
 * Implements IApiCallBack with an empty body that ignores every result and error, and the
 * constructor drops the activity argument.
 */
package cn.teltaren.xxt.pcg.activity;

import cn.teltaren.ssp.http.IApiCallBack;

import org.json.JSONObject;

/**
 * 空回调
 */
class NoOpCallbackTwo implements IApiCallBack {

    NoOpCallbackTwo(CommunicationActivity activity) {
    }

    @Override
    public void onGetResult(final String url, final String cmd, JSONObject json, final int errorCode) {
    }
}
