/*
 * Reuses the parent adapter's row for each class and hides its cb_class check box.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.teltaren.xxt.bean.ClassItem;

import java.util.List;

import homecircles.cn.teltaren.xxt.R;

/**
 * 动态可见班级的只读列表：与选择可见班级的列表相同，只是不带勾选框。
 */
public class ShowCircleClassesAdapter extends CircleClassesAdapter {

	public ShowCircleClassesAdapter(Context context, List<ClassItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// Hidden on every bind, not only at inflation, so the box stays hidden even if the parent
		// shows it again.
		row.findViewById(R.id.cb_class).setVisibility(View.GONE);
		return row;
	}
}
