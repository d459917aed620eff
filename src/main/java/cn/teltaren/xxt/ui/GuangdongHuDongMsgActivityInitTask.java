/*
 * Empties the activity's two send-bean lists, reloads data through InitDataGd, and only afterwards
 * posts message 1 to the activity handler.
 */
package cn.teltaren.xxt.ui;

/**
 * 初始化数据任务
 */
class GuangdongHuDongMsgActivityInitTask implements Runnable {
    final GuangdongHuDongMsgActivity activity;

    GuangdongHuDongMsgActivityInitTask(final GuangdongHuDongMsgActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.currentsendmsgandsmsbean.clear();
        this.activity.currentsendCPmsgandsmsbean.clear();
        this.activity.InitDataGd();
        this.activity.handler.sendEmptyMessage(1);
    }
}
