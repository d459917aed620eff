/*
 * Shows TeachGuidBean entries as date, title and content rows through ArrayAdapter, which supplies
 * the count while getView reads the same list passed to its constructor.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.TeachGuidBean;

import home.cn.qtone.xxt.R;

import java.util.List;

public class TeachGuidAdapter extends ArrayAdapter<TeachGuidBean> {
	private LayoutInflater inflater = null;
	private int resource;
	private List<TeachGuidBean> guidBeans;
	private Context context;

	public TeachGuidAdapter(Context context, int resource,
			List<TeachGuidBean> list) {
		super(context, resource, list);
		this.context = context;
		this.resource = resource;
		this.guidBeans = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored; the resource layout
		// must contain tv_date, tv_title and tv_content.
		convertView = inflater.inflate(resource, null);
		TeachGuidBean teachGuidBean = guidBeans.get(position);

		TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);

		tv_date.setText(teachGuidBean.getDate());
		tv_title.setText(teachGuidBean.getTitle());
		tv_content.setText(teachGuidBean.getCotent());

		return convertView;
	}

}
