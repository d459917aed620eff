/*
 * Shows the latest-message rows, each built from a string map read under the keys "context",
 * "name", "image", "unRead", "time" and "type". getView reuses rows through a ViewHolder tag and
 * sets the name, icon resource, unread badge and formatted date. It then renders the content text:
 * when the text holds "<f" tags, it splits it into plain pieces and six-character tags. Each tag
 * is swapped for the image emoji.getImg returns, and the pieces are appended in order. setList
 * only replaces the list reference, so the caller must call notifyDataSetChanged itself.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.emoji;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import msg.cn.qtone.xxt.R;

/**
 * 互动中的最新消息列表，除了公众号列表以外的adapter
 */
public class HudongNewMsgAdapter extends BaseAdapter {

	/**
	 * Used by reference; the adapter neither copies the list nor checks it for null.
	 */
	private List<Map<String, String>> list;
	private Context mContext;
	private LayoutInflater inflater;

	public HudongNewMsgAdapter(Context context, List<Map<String, String>> list) {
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
	public Map<String, String> getItem(int position) {
		return list.get(position);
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
			viewHolder.unread_count = (TextView) convertView
					.findViewById(R.id.unread_count);
			viewHolder.hudongNewDate = (TextView) convertView
					.findViewById(R.id.hudongNewDate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = getItem(position);
		// Set here first, then overwritten below by the emoji rendering or the plain text.
		viewHolder.hudongNewcontent.setText(map.get("context"));
		viewHolder.hudongNewMsgName.setText(map.get("name"));
		// "image" holds a drawable resource id as a decimal string; when it is absent or empty, a
		// recycled row keeps its previous icon.
		if (map.get("image") != null
				&& !map.get("image").equals("")) {
			viewHolder.hudong_icon.setImageResource(Integer.parseInt(map
					.get("image")));
		}
		String unread_count = map.get("unRead");
		// The count is parsed twice: "5" shows "5", "150" shows "99+", and "0" or empty hides the
		// badge.
		if (!StringUtil.isEmpty(unread_count) && unread_count != null
				&& Long.parseLong(unread_count) > 0) {
			viewHolder.unread_count.setText("" + unread_count);
			if (Long.parseLong(unread_count) >= 100) {
				viewHolder.unread_count.setText("99+");
			}
			viewHolder.unread_count.setVisibility(View.VISIBLE);
		} else {
			viewHolder.unread_count.setVisibility(View.GONE);
		}
		String dateTime = map.get("time");
		// A missing or non-positive "time" hides the date; otherwise the number goes through
		// DateUtil.getDate and then getModularizationDate.
		if (dateTime != null && Long.parseLong(dateTime) > 0) {
			viewHolder.hudongNewDate.setVisibility(View.VISIBLE);
			viewHolder.hudongNewDate.setText(DateUtil
					.getModularizationDate(DateUtil.getDate(Long
							.parseLong(dateTime))));
		} else {
			viewHolder.hudongNewDate.setVisibility(View.GONE);
		}
		// Kept on the holder so code that has the row view can read the type through getType.
		viewHolder.type = map.get("type");
		String content = map.get("context");
		// Both markers must appear; otherwise the content is set as plain text.
		if (content != null && content.contains("<f") && content.contains(">")) {
			viewHolder.hudongNewcontent.setText("");
			List<Object> strList = new ArrayList<Object>();
			List<String> strImage = new ArrayList<String>();
			// Matches "<f", then word characters, then ">". The splitting loop below runs once per
			// match.
			Pattern pattern = Pattern.compile("<f[\\w]*>");
			Matcher matcher = pattern.matcher(content);
			while (matcher.find()) {
				String item = matcher.group();
				strImage.add(item);
			}
			for (int i = 0; i < strImage.size(); i++) {
				// Each tag is taken as exactly six characters. For example, "<f001>hi<f002>"
				// becomes "<f001>", "hi", "<f002>": the first pass takes the tag and the text up
				// to the next "<f", and the second pass takes the last tag.
				if (content.startsWith("<f")) {
					strList.add(content.substring(0, 6));
					content = content.substring(6, content.length());
					// Text between tags is cut at the next "<f".
					if (content.length() > 0 && !content.startsWith("<f")) {
						if (content.contains("<f") && content.contains(">")) {
							int signIndex = content.indexOf("<f");
							strList.add(content.substring(0, signIndex));
							content = content.substring(signIndex,
									content.length());
						} else {
							strList.add(content);
						}
					}
				} else {
					// Text before the first tag is split off, then the tag. Trailing text is kept
					// only on the last match, so "ab<f001>cd" becomes "ab", "<f001>", "cd".
					int signIndex = content.indexOf("<f");
					strList.add(content.substring(0, signIndex));
					content = content.substring(signIndex, content.length());
					strList.add(content.substring(0, 6));
					content = content.substring(6, content.length());
					if (i == strImage.size() - 1 && content.length() > 0) {
						strList.add(content);
					}
				}
			}
			// A parallel list with one slot per piece: an image for each tag and null for plain
			// text.
			ArrayList<Object> emojiImages = new ArrayList<Object>();
			for (int i = 0; i < strList.size(); i++) {
				emojiImages.add(null);
			}
			for (int i = 0; i < strList.size(); i++) {
				if (strList.get(i).toString().startsWith("<f")) {
					String imgType = strList.get(i).toString()
							.replace("<", "").replace(">", "");
					// Strips the brackets and keeps the three characters after the "f", so
					// "<f001>" gives "f001" and then "001".
					imgType = imgType.substring(1, 4);
					emojiImages.set(i, emoji.getImg(mContext, imgType));
				}
			}
			for (int i = 0; i < emojiImages.size(); i++) {
				if (emojiImages.get(i) != null) {
					// Pieces with an image are replaced, so strList mixes Strings with whatever
					// emoji.getImg returns. The cast in the append loop needs that value to be a
					// CharSequence.
					strList.set(i, emojiImages.get(i));
				}
			}
			for (int i = 0; i < strList.size(); i++) {
				// append adds to the existing text, which works because the view was cleared
				// before parsing.
				viewHolder.hudongNewcontent.append((CharSequence) strList
						.get(i));
			}
		} else {
			viewHolder.hudongNewcontent.setText(content);
		}
		return convertView;
	}

	public static class ViewHolder {
		CircleImageView hudong_icon;
		TextView hudongNewcontent;
		TextView hudongNewMsgName;
		TextView unread_count;
		TextView hudongNewDate;
		TextView dateTime;
		String type;

		public String getType() {
			return type;
		}
	}
}
