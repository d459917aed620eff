/*
 * Statistics reply callback that holds the detail activity and ignores every reply it receives.
 */
package cn.teltaren.xxt.ui;

import cn.teltaren.ssp.http.IApiCallBack;

import org.json.JSONObject;

class NoRoleStatisticsCallback implements IApiCallBack{
    final GuangdongFoundDetailActivity activity;
    NoRoleStatisticsCallback(GuangdongFoundDetailActivity activity){
        this.activity = activity;
    }
    @Override
    public void onGetResult(String tag, String cmd, JSONObject json, int status){
    }
}
