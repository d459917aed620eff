/*
 * Lists one public account's past messages, binding each SendGroupsMsgBean's title, content,
 * formatted send time and group thumbnail into a recycled row. The row's read-full-text button
 * opens BrowserActivity with the message URL, its title and type 1.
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
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.ui.BrowserActivity;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import contacts.cn.qtone.xxt.R;

/**
 * 一个公众号的历史消息：标题、内容、时间和配图；“阅读全文”在内置浏览器打开消息链接。
 */
public class PulbicListAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<SendGroupsMsgBean> list;

	public PulbicListAdapter(Context context, List<SendGroupsMsgBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SendGroupsMsgBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.public_account_messlist_item, null);
		}
		// Final so the click listener below captures the message of this binding; the listener is
		// replaced each time the view is rebound to another position.
		final SendGroupsMsgBean mess = list.get(position);
		((TextView) convertView.findViewById(R.id.publicaccount_messlist_item_title_id)).setText(mess.getTitle());
		((TextView) convertView.findViewById(R.id.publicaccount_messlist_item_content_id)).setText(mess.getContent());
		((TextView) convertView.findViewById(R.id.publicaccount_messlist_item_date_id))
				.setText(DateUtil.getModularizationDate(DateUtil.getDate(mess.getDt())));
		NetworkImageView image = (NetworkImageView) convertView.findViewById(R.id.publicaccount_messlist_item_image_id2);
		// The default image shows while a thumbnail loads and whenever the URL is set to null.
		image.setDefaultImageResId(R.drawable.default_image);
		// Only a non-empty string that UIUtil accepts as a URL is requested; anything else sets
		// null, which also drops a previous row's picture from a recycled view.
		if (!StringUtil.isEmpty(mess.getGroupThumb()) && UIUtil.isUrl(mess.getGroupThumb())) {
			image.setImageUrl(mess.getGroupThumb(), RequestManager.getImageLoader());
		} else {
			image.setImageUrl(null, RequestManager.getImageLoader());
		}
		convertView.findViewById(R.id.publicaccount_messlist_item_button_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BrowserActivity.class);
				intent.putExtra("url", mess.getUrl());
				intent.putExtra("type", 1);
				intent.putExtra("title", mess.getTitle());
				// Needed because mContext may not be an activity, and starting an activity from
				// such a context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
