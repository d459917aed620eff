/*
 * Callback that the entry activity passes with each statistics request; onGetResult is empty, so
 * the server's reply is dropped.
 */
package cn.ixmera.xxt.shandong.wxapi;

import cn.teltaren.ssp.http.IApiCallBack;

import org.json.JSONObject;

class RoleShareCallback implements IApiCallBack {

    final WXEntryActivity activity;

    RoleShareCallback(WXEntryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onGetResult(String requestCmd, String requestTag, JSONObject response, int statusCode) {
    }
}
