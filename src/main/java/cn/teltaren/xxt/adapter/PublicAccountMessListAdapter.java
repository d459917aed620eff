/*
 * Lists pushed public-account messages, each row showing title, content, a formatted date, a group
 * thumbnail and a text button. Each button carries its ChatMessage as its tag, and one shared
 * listener reads that tag to open BrowserActivity with the message's URL, title, group id and the
 * message itself. The list is held by reference; setList only swaps it, so a redraw needs
 * notifyDataSetChanged afterwards.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.ui.BrowserActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import contacts.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能介绍: push 消息列表适配器
 * 
 * */
public class PublicAccountMessListAdapter extends BaseAdapter {
	private Context mContext;
	private ImageLoader mmimageLoader = RequestManager.getImageLoader();

	// 数据源
	private ArrayList<ChatMessage> list = null;

	// 构造函数
	public PublicAccountMessListAdapter(Context context,
			List<ChatMessage> list) {
		mContext = context;
		// The cast needs an ArrayList; any other List implementation throws ClassCastException
		// here.
		this.list = (ArrayList<ChatMessage>) list;
	}

	// 返回所有的长度
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChatMessage getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取每一项数据
		ChatMessage mess = list.get(position);
		// Recycling only skips the inflate; no holder is cached, so the child views are found
		// again on every bind.
		if (convertView == null) {// 如果convertView没有使用的话
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.public_account_messlist_item, null);
		}
		// 取得每一个items中的值
		TextView title = (TextView) convertView
				.findViewById(R.id.publicaccount_messlist_item_title_id);
		TextView content = (TextView) convertView
				.findViewById(R.id.publicaccount_messlist_item_content_id);
		TextView data = (TextView) convertView
				.findViewById(R.id.publicaccount_messlist_item_date_id);
		TextView textButton = (TextView) convertView
				.findViewById(R.id.publicaccount_messlist_item_button_id);
		// 图标
		NetworkImageView imageView = (NetworkImageView) convertView
				.findViewById(R.id.publicaccount_messlist_item_image_id2);
		// 设置值
		content.setText(mess.getContent());
		title.setText(mess.getTitle());
		data.setText(DateUtil.getModularizationDate(DateUtil.getDate(mess
				.getDt())));
		textButton.setOnClickListener(mClickListener2);
		// The tag is reset on every bind, so a recycled button opens the message of the row it now
		// shows.
		textButton.setTag(mess);

		// The default image is set before the URL, so it shows while loading and whenever the URL
		// is cleared.
		imageView.setDefaultImageResId(R.drawable.default_image);
		if (!StringUtil.isEmpty(mess.getGroupThumb())
				&& UIUtil.isUrl(mess.getGroupThumb())) {
			imageView.setImageUrl(mess.getGroupThumb(), mmimageLoader);
		} else {
			// A missing or non-URL thumbnail clears the URL, so a recycled row shows the default
			// image instead of the previous message's thumbnail.
			imageView.setImageUrl(null, mmimageLoader);
		}

		return convertView;
	}

	public void setList(ArrayList<ChatMessage> list) {
		this.list = list;
	}

	private class OnClickListener2 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ChatMessage chatMessage = (ChatMessage) v.getTag();
			String url = chatMessage.getUrl();

			Intent intent = new Intent(mContext, BrowserActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("type", 1);

			intent.putExtra("title", chatMessage.getTitle());

			// FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not an Activity, such
			// as an application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("id", chatMessage.getGroupId());
			intent.putExtra("chatMsg", chatMessage);
			mContext.startActivity(intent);
		}
	}

	/**
	 * One listener instance serves all rows and tells them apart only by the clicked view's tag.
	 */
	private OnClickListener2 mClickListener2 = new OnClickListener2();
}
