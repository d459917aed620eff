package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import msg.cn.qtone.xxt.R;

/** The views of a msg_list_item_layout row, as the group and chat lists bind them. */
class MsgListItemHolder {
	ImageView thumb;
	TextView title, content, time, unread, newMsgNumber;
	View delete, newMsgLayout;

	/** Inflates a row, finds its views for the holder and makes the holder the row's tag. */
	static View inflate(Context context, MsgListItemHolder holder) {
		View row = LayoutInflater.from(context).inflate(R.layout.msg_list_item_layout, null);
		holder.thumb = (ImageView) row.findViewById(R.id.msg_list_image_senderthumb);
		holder.title = (TextView) row.findViewById(R.id.msg_list_textview_title);
		holder.content = (TextView) row.findViewById(R.id.msg_list_textview_content);
		holder.time = (TextView) row.findViewById(R.id.msg_list_textview_time);
		holder.unread = (TextView) row.findViewById(R.id.unread_count);
		holder.delete = row.findViewById(R.id.delete_customer);
		holder.newMsgLayout = row.findViewById(R.id.msg_list_layout_newmsg);
		holder.newMsgNumber = (TextView) row.findViewById(R.id.msg_list_textview_newmsg_number);
		// Adapters get the holder back through getTag, so it must be set here.
		row.setTag(holder);
		return row;
	}

	/** The unread count a bean carries as text; a missing one counts 0. */
	static int unreadCount(String count) {
		// parseInt also throws NumberFormatException on null, so null, empty or non-numeric text
		// all give 0; "-3" still parses to -3.
		try {
			return Integer.parseInt(count);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
