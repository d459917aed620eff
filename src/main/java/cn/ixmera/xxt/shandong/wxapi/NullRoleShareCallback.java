/*
 * Keeps a reference to the WeChat entry activity and implements the API callback with an empty
 * onGetResult, so every response is ignored.
 */
package cn.ixmera.xxt.shandong.wxapi;

import cn.teltaren.ssp.http.IApiCallBack;

import org.json.JSONObject;

class NullRoleShareCallback implements IApiCallBack {

    final WXEntryActivity activity;

    NullRoleShareCallback(WXEntryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onGetResult(String requestCmd, String requestTag, JSONObject response, int statusCode) {

    }
}
