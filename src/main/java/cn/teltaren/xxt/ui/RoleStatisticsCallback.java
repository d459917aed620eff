/*
 * Statistics reply callback that sendMessage passes on both its branches; every reply is ignored,
 * so results never reach the activity.
 */
package cn.teltaren.xxt.ui;

import cn.teltaren.ssp.http.IApiCallBack;

import org.json.JSONObject;

class RoleStatisticsCallback implements IApiCallBack{
    final GuangdongFoundDetailActivity activity;
    RoleStatisticsCallback(GuangdongFoundDetailActivity activity){
        this.activity = activity;
    }
    @Override
    public void onGetResult(String tag, String cmd, JSONObject json, int status){
    }
}
