/*
 * Implements IApiCallBack with an empty body, so every request result, failed or not, is ignored,
 * and the activity argument is not kept.
 */
package cn.teltaren.xxt.pcg.activity;

import cn.teltaren.ssp.http.IApiCallBack;

import org.json.JSONObject;

/**
 * 空回调
 */
class NoOpCallback implements IApiCallBack {

    NoOpCallback(CommunicationActivity activity) {
    }

    @Override
    public void onGetResult(final String url, final String cmd, JSONObject json, final int errorCode) {
    }
}
