/*
 * TimerTask that posts message 5 to the activity handler on every run, with none of the role or
 * package checks the pull listener applies.
 */
package cn.teltaren.xxt.ui;

import java.util.TimerTask;

class GuangdongHuDongMsgActivityRefreshTimerTask extends TimerTask {
    final GuangdongHuDongMsgActivity activity;

    GuangdongHuDongMsgActivityRefreshTimerTask(final GuangdongHuDongMsgActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.handler.sendEmptyMessage(5);
    }
}
