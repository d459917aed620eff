/*
 * Click listener that closes the dialog it was built with. The clicked view is ignored, so any
 * view it is set on acts as a cancel button.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener
{
    final GroupChatListAdapter adapter;
    final Dialog dialog;

    CancelDialogListener(GroupChatListAdapter groupChatListAdapter, Dialog dialog)
    {
    	adapter = groupChatListAdapter;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
