/*
 * Opens the member screen on click by calling the activity's gotoGDCentsMemberActivity, just as
 * the member button listener does.
 */
package cn.teltaren.xxt.ui;

import android.view.View;

/**
 * 跳转成员
 */
class GuangdongHuDongMsgActivityMemberClickListener implements View.OnClickListener {
    final GuangdongHuDongMsgActivity activity;

    GuangdongHuDongMsgActivityMemberClickListener(final GuangdongHuDongMsgActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.gotoGDCentsMemberActivity();
    }
}
