/*
 * Click listener that dismisses the given AlertDialog. The activity reference is stored alongside
 * it, but onClick uses only the dialog.
 */
package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.view.View;

class GuangdongHuDongMsgActivityDismissClickListener implements View.OnClickListener {
    final GuangdongHuDongMsgActivity activity;
    final AlertDialog dialog;

    GuangdongHuDongMsgActivityDismissClickListener(final GuangdongHuDongMsgActivity activity, final AlertDialog alertDialog) {
        this.activity = activity;
        this.dialog = alertDialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
