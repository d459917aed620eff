package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ClassItem;

import java.util.List;

import homecircles.cn.teltaren.xxt.R;

/**
 * 动态可见班级的只读列表：每行显示班级名，不带勾选框。
 */
public class ShowCircleClassesAdapter extends BaseAdapter {

	private final Context context;
	private final List<ClassItem> list;

	public ShowCircleClassesAdapter(Context context, List<ClassItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ClassItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.circle_class_item, null);
			convertView.findViewById(R.id.cb_class).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_class_name)).setText(list.get(position).getName());
		return convertView;
	}
}
