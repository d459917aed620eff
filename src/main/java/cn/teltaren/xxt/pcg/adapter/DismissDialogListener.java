/*
 * Click listener whose only action is to dismiss the dialog passed to its constructor, whatever
 * view receives the click.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener
{
    final GroupChatListAdapter adapter;
    final Dialog dialog;

    DismissDialogListener(GroupChatListAdapter groupChatListAdapter, Dialog dialog)
    {
        adapter = groupChatListAdapter;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
