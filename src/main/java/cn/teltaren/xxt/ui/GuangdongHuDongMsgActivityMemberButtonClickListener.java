/*
 * Opens the member screen on click by calling the activity's gotoGDCentsMemberActivity, just as
 * the other member click listener does.
 */
package cn.teltaren.xxt.ui;

import android.view.View;

/**
 * 触发成员
 */
class GuangdongHuDongMsgActivityMemberButtonClickListener implements View.OnClickListener {
    final GuangdongHuDongMsgActivity activity;

    GuangdongHuDongMsgActivityMemberButtonClickListener(final GuangdongHuDongMsgActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.gotoGDCentsMemberActivity();
    }
}
