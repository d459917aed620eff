/*
 * Shows every tool entry in a grid. Each cell has the entry's "name" and the drawable whose id is
 * stored as text under "image", and the notice icon is always hidden.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

/** 互动页的工具网格：每格名称"name"、图标资源"image"。 */
public class HudongMsgAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<Map<String, String>> list;

	public HudongMsgAdapter(Context context, List<Map<String, String>> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return list == null ? 0 : list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is kept, so the views are looked up again on each bind.
			convertView = inflater.inflate(R.layout.zj_main_hudong_msg_adapter, null);
		}
		Map<String, String> map = getItem(position);
		((TextView) convertView.findViewById(R.id.hudongName)).setText(map.get("name"));
		((ImageView) convertView.findViewById(R.id.hudong_icon1)).setImageResource(Integer.parseInt(map.get("image")));
		convertView.findViewById(R.id.ivNotice).setVisibility(View.GONE);
		return convertView;
	}
}
