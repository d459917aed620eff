/*
 * Backs a list where each row shows a class name and a checkbox. The checked state lives on each
 * ClassItem, not on the row view, so it survives view recycling; each tap writes the new state
 * back to the item and then calls selectFunction, which subclasses override to react.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ClassItem;

import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 发动态时选择可见班级：每行班级名和勾选框，勾选状态存于 ClassItem.checkGroup。
 */
public class CircleClassesAdapter extends BaseAdapter {

	private final Context context;
	private final List<ClassItem> list;

	public CircleClassesAdapter(Context context, List<ClassItem> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.circle_class_item, null);
		}
		// Name and checked state are read from the item on every bind because a recycled
		// convertView may have shown a different class before.
		final ClassItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_class_name)).setText(item.getName());
		final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_class);
		cb.setChecked(item.isCheckGroup());
		// A click listener rather than a change listener, so the setChecked call above does not
		// fire it during rebinding; each bind replaces the previous listener with one bound to
		// this position.
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setCheckGroup(cb.isChecked());
				selectFunction(cb.isChecked() ? 1 : 0, position);
			}
		});
		return convertView;
	}

	/** 勾选变化后回调：第一个参数为新的勾选状态（1选中，0取消），第二个为行号。 */
	public void selectFunction(int checkStatus, int position) {
	}
}
