/*
 * Fills rows of HotTopicBean items using the layout resource passed to the constructor, putting
 * each bean's date, name and common text into three TextViews. getView reads from the list handed
 * to the constructor, which is also the list given to ArrayAdapter.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.HotTopicBean;

import home.cn.qtone.xxt.R;

import java.util.List;

public class HotTopicCommonAdapter extends ArrayAdapter<HotTopicBean> {

	private Context context;
	private int resource;
	private LayoutInflater inflater = null;
	private List<HotTopicBean> hotTopicBeans;

	public HotTopicCommonAdapter(Context context, int resource,
			List<HotTopicBean> hotTopicBeans) {
		super(context, resource, hotTopicBeans);
		this.context = context;
		this.resource = resource;
		this.hotTopicBeans = hotTopicBeans;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so no earlier state
		// can leak between rows.
		View view = inflater.inflate(resource, null);
		HotTopicBean bean = hotTopicBeans.get(position);
		TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_support = (TextView) view
				.findViewById(R.id.tv_topic_advice);
		tv_date.setText(bean.getDate());
		tv_name.setText(bean.getName());
		// The tv_topic_advice view shows the bean's common text.
		tv_support.setText(bean.getCommon());
		return view;
	}

}
