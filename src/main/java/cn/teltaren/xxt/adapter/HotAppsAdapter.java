/*
 * Binds the app entries held by the ArrayAdapter into rows of the given layout: the name, the
 * download count followed by 次下载, the size followed by "M", and the introduction.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.HotAppInfoBean;

import java.util.List;

import found.cn.qtone.xxt.R;

/**
 * 热门应用列表：应用名、下载次数、大小（M）和简介。
 */
public class HotAppsAdapter extends ArrayAdapter<HotAppInfoBean> {

	/**
	 * Kept because ArrayAdapter's own layout resource is private, and getView needs it to inflate
	 * rows.
	 */
	private final int resource;

	public HotAppsAdapter(Context context, int resource, List<HotAppInfoBean> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout must contain all four text views, or the lookups below return null and
			// the calls on them throw.
			convertView = LayoutInflater.from(getContext()).inflate(resource, null);
		}
		HotAppInfoBean app = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_app_name)).setText(app.getAppName());
		((TextView) convertView.findViewById(R.id.tv_app_count)).setText(app.getCount() + "次下载");
		((TextView) convertView.findViewById(R.id.tv_app_size)).setText(app.getSize() + "M");
		((TextView) convertView.findViewById(R.id.tv_introduce1)).setText(app.getIntroduce());
		return convertView;
	}
}
