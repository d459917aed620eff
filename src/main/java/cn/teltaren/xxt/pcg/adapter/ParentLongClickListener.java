/*
 * Passes a long press on a child view up to its ancestor three levels up, so that ancestor's
 * long-click handling runs.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.view.View;

class ParentLongClickListener implements View.OnLongClickListener
{
	final GroupChatListAdapter adapter;

	ParentLongClickListener(GroupChatListAdapter groupChatListAdapter)
	{
	    adapter = groupChatListAdapter;
	}

	public boolean onLongClick(View view)
	{
	    ((View)view.getParent().getParent().getParent()).performLongClick();
	    // Returning false reports the event as not consumed.
	    return false;
	}
}
