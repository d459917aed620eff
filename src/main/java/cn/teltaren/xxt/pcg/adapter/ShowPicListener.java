/*
 * Opens a picture on click by calling the adapter's showPicByUrl with its context and the stored
 * address, passed as both URL arguments.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.view.View;

class ShowPicListener implements View.OnClickListener
{
	final GroupChatListAdapter adapter;
	final String localImageUrl;

	ShowPicListener(GroupChatListAdapter groupChatListAdapter, String imageUrl)
	{
	    adapter = groupChatListAdapter;
	    localImageUrl = imageUrl;
	}

	public void onClick(View view)
	{
	    adapter.showPicByUrl(adapter.mContext, localImageUrl, localImageUrl);
	}
}
