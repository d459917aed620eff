/*
 * On message 0, calls notifyDataSetChanged on the activity's adapter so the list redraws;
 * super.handleMessage runs first, and other codes do nothing.
 */
package cn.teltaren.xxt.ui;

import android.os.Handler;
import android.os.Message;

class GuiZhouFoundActivityUpdateHandler extends Handler {
    final GuiZhouFoundActivity activity;

    GuiZhouFoundActivityUpdateHandler(final GuiZhouFoundActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            this.activity.newAdapter.notifyDataSetChanged();
        }
    }
}
