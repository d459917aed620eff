/*
 * Handles the reply to a class-list request by opening the class circle screen in teacher mode.
 * The progress dialog is closed first. A failed call or null reply shows a network-error toast. A
 * reply with state 1 is parsed into a ClassList that travels with the intent. Any other state
 * shows the server's msg text.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.ClassList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取班级列表后进入班圈的回调
 */
class GuangdongHuDongMsgActivityClassListCallback implements IApiCallBack {
    final GuangdongHuDongMsgActivity activity;

    GuangdongHuDongMsgActivityClassListCallback(final GuangdongHuDongMsgActivity activity) {
        this.activity = activity;
    }

    public void onGetResult(String api, String methodName, JSONObject json, int result) {
        // Runs before any check, so the dialog also closes on the error paths.
        DialogUtil.closeProgressDialog();
        if (result != 0 || json == null) {
            ToastUtil.showToast(this.activity.mContext, "网络连接出错，请稍候重试...");
            return;
        }
        try {
            // A missing state or msg key throws JSONException, which is only logged, so the user
            // sees nothing.
            if (json.getInt("state") == 1) {
                // Unlike the function callback, this path does not check for an empty list before
                // passing it on.
                ClassList cList = JsonUtil.parseObject(json.toString(), ClassList.class);
                Intent intent = new Intent(IntentProjectUtil.getActionName(this.activity, IntentStaticString.HomeSchooleRingActivityStr).toString());
                intent.putExtra("themeIndex", 0);
                intent.putExtra("themeName", "班圈");
                intent.putExtra("isTeacher", true);
                intent.putExtra("TeachClasses", cList);
                this.activity.startActivity(intent);
                return;
            }
            ToastUtil.showToast(this.activity.mContext, json.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
