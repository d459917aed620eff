/*
 * Lists public accounts in the same row layout as the latest-message list, binding each string
 * map's "context", "name", "image", "id", "time" and "unreadcount" values. Icons load from URLs
 * through the Volley image loader. The ViewHolder stored as each row's tag also keeps the account
 * id and unread count, so code given the row can read them back through its getters. setList only
 * swaps the list reference, so callers refresh the view themselves.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

/**
 * 互动中的公众号的adapter
 */
public class HudongPublicAccountListAdapter extends BaseAdapter{

	/**
	 * Per-instance field, unlike the static loader in the partner adapter; both come from
	 * RequestManager.getImageLoader.
	 */
	private ImageLoader mmimageLoader = RequestManager.getImageLoader();
	private List<Map<String, String>> list;
	private Context mContext;
	private LayoutInflater inflater;
	
	public HudongPublicAccountListAdapter(Context context,List<Map<String, String>> list){
		super();
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}
	
	@Override
	public Map<String, String> getItem(int location) {
		return list.get(location);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.hudong_new_msg_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.hudongNewcontent = (TextView) convertView
					.findViewById(R.id.hudongNewcontent);
			viewHolder.hudongNewMsgName = (TextView) convertView
					.findViewById(R.id.hudongNewMsgName);
			viewHolder.hudong_icon = (CircleImageView) convertView
					.findViewById(R.id.hudong_newMsg_icon1);
			// The same date TextView id as the latest-message list, held here under the dateTime
			// name.
			viewHolder.dateTime = (TextView) convertView
					.findViewById(R.id.hudongNewDate);
			viewHolder.unreadCountView = (TextView) convertView
					.findViewById(R.id.unread_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = getItem(position);
		viewHolder.hudongNewcontent.setText(map.get("context"));
		// Names longer than 14 characters are cut to 12 plus "...", so a 20-character name shows
		// as 15 characters. A missing name leaves the recycled row's old text.
		if (map.get("name")!=null) {
			viewHolder.hudongNewMsgName.setText(map.get("name").length()>14?map.get("name").substring(0, 12)+"...":map.get("name"));
		}
		// The icon is loaded only from a valid URL; otherwise it is cleared.
		if (!StringUtil.isEmpty(map.get("image"))&&UIUtil.isUrl(map.get("image"))) {
			viewHolder.hudong_icon.setImageUrl(map.get("image"), mmimageLoader);
		} else {
			viewHolder.hudong_icon.setImageUrl(null, mmimageLoader);
		}
		viewHolder.id = map.get("id");
		// "time" is shown exactly as given, with no date formatting.
		viewHolder.dateTime.setText(map.get("time"));
		viewHolder.unreadcount = map.get("unreadcount");
		// Any value other than null or "0" shows the badge with the raw text, so "150" stays
		// "150".
		if (viewHolder.unreadcount != null && !viewHolder.unreadcount.equals("0")) {
			viewHolder.unreadCountView.setVisibility(View.VISIBLE);
			viewHolder.unreadCountView.setText(viewHolder.unreadcount);
		} else {
			viewHolder.unreadCountView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * getTitle reads the displayed text, so a shortened name comes back with its "...".
	 */
	public static class ViewHolder {
		CircleImageView hudong_icon;
		TextView hudongNewcontent;
		TextView hudongNewMsgName;
		TextView dateTime;
		String unreadcount;
		String id;
		TextView unreadCountView;
		
		public String getId() {
			return id;
		}
		public String getTitle(){
			return hudongNewMsgName.getText().toString();
		}
		public String getUnreadCount(){
			return unreadcount;
		}
	}
}
