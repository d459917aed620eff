/*
 * Shows one page of a paged tool grid. The constructor copies this page's entries out of the full
 * list. Each row shows the entry's "name" and the drawable whose resource id is stored as text
 * under "image". Each row's ViewHolder carries this page's list, so a click handler can look up
 * the entry by position.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

/**
 * 互动页工具的一页（每页APP_PAGE_SIZE个）：名称"name"、图标资源"image"；行的ViewHolder带本页数据，
 * 点击时按位置取"type"。
 */
public class AppAdapter extends BaseAdapter {

	public static final int APP_PAGE_SIZE = 4;
	private final LayoutInflater inflater;
	private final List<Map<String, String>> mList = new ArrayList<Map<String, String>>();

	public AppAdapter(Context context, int page, List<Map<String, String>> list) {
		inflater = LayoutInflater.from(context);
		// With 10 entries, page 1 copies indices 4 to 7 and page 2 copies only 8 and 9; a page
		// past the end gives an empty adapter.
		for (int i = page * APP_PAGE_SIZE; i < list.size() && i < (page + 1) * APP_PAGE_SIZE; i++) {
			mList.add(list.get(i));
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zj_main_hudong_msg_adapter, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.hudongName);
			holder.icon = (ImageView) convertView.findViewById(R.id.hudong_icon1);
			holder.ivNotice = (ImageView) convertView.findViewById(R.id.ivNotice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = getItem(position);
		holder.title.setText(map.get("name"));
		// The "image" value must be an integer resource id in text form, or parseInt throws.
		holder.icon.setImageResource(Integer.parseInt(map.get("image")));
		holder.ivNotice.setVisibility(View.GONE);
		// Every holder gets the same page list, so a holder from any row can resolve any position
		// on this page.
		holder.mList = mList;
		return convertView;
	}

	public static class ViewHolder {
		TextView title;
		ImageView icon;
		ImageView ivNotice;
		List<Map<String, String>> mList;

		public List<Map<String, String>> getList() {
			return mList;
		}
	}
}
