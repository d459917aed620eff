/*
 * Applies server replies to GuangdongFoundDetailActivity, keyed by the message codes that the
 * activity's onGetResult assigns. Code 1 redraws the details. Codes 7 and 4 turn an entry or login
 * reply into a browser page or an app launch. Code 5 sets the order button from the filtered
 * business list. It reads activity fields directly: object for the app type, mFoundCpDetailsBean
 * for the name and experience URL, and the pakagename and startActivity values that cpLogin stores
 * before its request.
 */
package cn.teltaren.xxt.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.xxt.bean.CpAppEnterResponse;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;

import found.cn.qtone.xxt.R;

class DetailHandler extends Handler{
    final GuangdongFoundDetailActivity activity;
    DetailHandler(GuangdongFoundDetailActivity activity){
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {//详情返回
            activity.setData();
        }else if (msg.what == 7) {
            DialogUtil.closeProgressDialog();
            CpAppEnterResponse mCpAppEnterResponse = (CpAppEnterResponse) msg.obj;

            // Both the entry and login branches read activity.object, which initView sets only
            // when the launching intent carried an "object" extra.
            if(activity.object.getType() == 1)
            {
                activity.gotoBrowser(mCpAppEnterResponse.getUrl(), 1, activity.mFoundCpDetailsBean.getName());
                // The screen closes only after a type-1 browser launch; the other types leave it
                // open.
                activity.finish();
            }
        }else if (msg.what == 4) {//登录返回
            DialogUtil.closeProgressDialog();
            FoundCpAppLoginResponse mFoundCpAppLoginResponse = (FoundCpAppLoginResponse) msg.obj;
            // The token is appended as a query parameter, so an experience URL "base?a=1" with
            // token "t1" opens "base?a=1&token=t1".
            if(activity.object.getType() == 1)
                activity.gotoBrowser(activity.mFoundCpDetailsBean.getCxperienceUrl() + "&token=" + mFoundCpAppLoginResponse.gettoken(), 1, activity.mFoundCpDetailsBean.getName());
            else if(activity.object.getType() == 4)
            {
                // This package is launched through the stored startActivity, which onClick
                // replaced with a fixed launcher activity before calling cpLogin; the next package
                // gets a hard-coded activity, and the others use the overload that takes no
                // activity name.
                if(activity.pakagename.equals("com.istudy.school.add"))
                    IntentUtil.startAPP(activity.mContext, activity.pakagename, activity.startActivity, 1, mFoundCpAppLoginResponse.gettoken());
                else if (activity.pakagename.equals("com.liveaa.yifudao")) {
                    IntentUtil.startAPP(activity.mContext, activity.pakagename, "com.liveaa.yifudao.MainActivity", 1, mFoundCpAppLoginResponse.gettoken());
                }
                else
                    IntentUtil.startAPP(activity.mContext, activity.pakagename, 1, mFoundCpAppLoginResponse.gettoken());
            }else if(activity.object.getType() == 5)
            {
                IntentUtil.startAPP(activity.mContext, activity.pakagename, activity.startActivity, 1, mFoundCpAppLoginResponse.gettoken());
            }
        }else if (msg.what == 5) {
            // A user type of 1 hides the order button whatever the list holds. Otherwise, an empty
            // orderable list shows the button disabled with the found_red_button2 background.
            if(BaseApplication.getRole().getUserType() == 1)
            {
                activity.dinggou.setVisibility(View.GONE);
            }
            else if(activity.mFoundCpBusinessCanBeanlist.size() <= 0)
            {
                activity.dinggou.setVisibility(View.VISIBLE);
                activity.dinggou.setBackgroundResource(R.drawable.found_red_button2);
                activity.dinggou.setEnabled(false);

            }
            else
            {
                activity.dinggou.setVisibility(View.VISIBLE);
                activity.dinggou.setBackgroundResource(R.drawable.found_red_button);
                activity.dinggou.setEnabled(true);
            }
        }
    }
}
