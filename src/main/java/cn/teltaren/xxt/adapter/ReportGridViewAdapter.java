/*
 * Fills one grid cell per ContactsInformation with its name, inflating the layout id given to the
 * constructor. That layout must contain tv_report_person_name.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ContactsInformation;

import java.util.List;

import homework.cn.qtone.xxt.R;

/**
 * 作业报告里某一档的人员网格：每格一个姓名。
 */
public class ReportGridViewAdapter extends ArrayAdapter<ContactsInformation> {

	/**
	 * Kept so that getView inflates the same layout that was handed to ArrayAdapter.
	 */
	private final int resource;

	public ReportGridViewAdapter(Context context, int resource, List<ContactsInformation> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell is reused because the name is rewritten on each bind.
			convertView = LayoutInflater.from(getContext()).inflate(resource, null);
		}
		((TextView) convertView.findViewById(R.id.tv_report_person_name)).setText(getItem(position).getName());
		return convertView;
	}
}
