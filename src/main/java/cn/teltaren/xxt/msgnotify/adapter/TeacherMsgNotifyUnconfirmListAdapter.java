/*
 * Lists NotifyPersonBean recipients who have not confirmed a notice, and each row has an avatar, a
 * name, a message button and a phone button. A tap on a button posts a message to the Handler
 * given to the constructor, with a code chosen by the button and the row's bean as obj. The owner
 * of the Handler then does the messaging or calling. The bean reaches the listeners through each
 * button's view tag, which getView sets on every bind.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.NotifyPersonBean;
import cn.teltaren.xxt.msgnotify.ui.TeacherMsgNotifyDetailActivity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.HighlightImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

public class TeacherMsgNotifyUnconfirmListAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private Context mContext;

	private List<NotifyPersonBean> list = new ArrayList<NotifyPersonBean>();

	private LayoutInflater inflater;

	private ImageLoader mmimageLoader = RequestManager.getImageLoader();

	Handler mhandler;

	public TeacherMsgNotifyUnconfirmListAdapter(Context ctx,
			List<NotifyPersonBean> list, Handler handler) {
		this.mContext = ctx;
		BaseApplication.getRole();

		this.inflater = LayoutInflater.from(mContext);
		if (list == null) {
			this.list = new ArrayList<NotifyPersonBean>();
		} else {
			this.list = list;
		}
		// Must be non-null before any button is tapped, since both listeners call obtainMessage
		// and sendMessage on it.
		this.mhandler = handler;
	}

	public void setList(List<NotifyPersonBean> list) {
		this.list = null;
		if (list == null) {
			this.list = new ArrayList<NotifyPersonBean>();
		} else {
			this.list = list;
			for (int i = 0; i < this.list.size(); i++) {
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public NotifyPersonBean getItem(int position) {
		return (list != null && list.size() > 0) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One listener object serves every row and reads the bean from the clicked view's tag instead
	 * of capturing a position. sendMessage queues the message for the Handler's thread.
	 */
	private View.OnClickListener msgViewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Message msg = mhandler.obtainMessage(TeacherMsgNotifyDetailActivity.MSG_NOTIFY_SEND_MESSAGE);
			msg.obj = view.getTag();
			mhandler.sendMessage(msg);
		}
	};

	/**
	 * Works the same way as the message button but uses the MSG_NOTIFY_PHONE_CALL code.
	 */
	private View.OnClickListener phoneViewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Message msg = mhandler.obtainMessage(TeacherMsgNotifyDetailActivity.MSG_NOTIFY_PHONE_CALL);
			msg.obj = view.getTag();
			mhandler.sendMessage(msg);
		}
	};

	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 构造listview 数据
		final NotifyPersonBean item = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.msg_notify_uncofirmed_user_item, null);
			holder = new ViewHolder();
			holder.userview = (CircleImageView) convertView
					.findViewById(R.id.msg_notify_uncofirmed_user_head_view);
			holder.username = (TextView) convertView
					.findViewById(R.id.msg_notify_reply_user_name);
			holder.msgview = (HighlightImageView) convertView
					.findViewById(R.id.notify_msg_send_btn);
			holder.phoneview = (HighlightImageView) convertView
					.findViewById(R.id.notify_phone_send_btn);
			holder.unconfirmed_item_divide_view = convertView
					.findViewById(R.id.unconfirmed_item_divide_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null or non-URL thumbnail clears the avatar, so a reused row does not keep the earlier
		// person's image.
		String userthumb = item.getUserThumb();
		if (userthumb != null && UIUtil.isUrl(userthumb)) {
			holder.userview
					.setImageUrl(item.getUserThumb(), mmimageLoader);
		} else {
			holder.userview.setImageUrl(null, mmimageLoader);
		}
		holder.username.setText(item.getUser());
		// The tags are rewritten on each bind, because a reused row would otherwise pass the
		// earlier row's bean to the listeners.
		holder.msgview.setTag(item);
		holder.msgview.setOnClickListener(msgViewOnClickListener);
		holder.phoneview.setTag(item);
		holder.phoneview.setOnClickListener(phoneViewOnClickListener);

		// Only the last row hides its divider: with 5 recipients, position 4 hides it and
		// positions 0 to 3 show it.
		if (position == list.size() - 1) {
			holder.unconfirmed_item_divide_view.setVisibility(View.GONE);
		} else {
			holder.unconfirmed_item_divide_view.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public static class ViewHolder {
		CircleImageView userview;
		TextView username;
		HighlightImageView msgview;
		HighlightImageView phoneview;
		View unconfirmed_item_divide_view;
	}
}
