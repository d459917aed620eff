/*
 * Click listener that dismisses its stored dialog when clicked. Despite the name, it dismisses the
 * dialog rather than hiding it.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.app.Dialog;
import android.view.View;

class HideDialogListener implements View.OnClickListener
{
	final GroupChatListAdapter adapter;
    final Dialog dialog;

    HideDialogListener(GroupChatListAdapter groupChatListAdapter, Dialog dialog)
    {
    	adapter = groupChatListAdapter;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
