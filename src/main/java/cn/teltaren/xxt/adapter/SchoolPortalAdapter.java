/*
 * Shows one row per area, with the area's address as a header and a plain TextView for each school
 * beneath it. The school views are rebuilt on every bind. The row layout is the resource given to
 * the constructor.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.xxt.bean.SchoolPortalBean;
import cn.teltaren.xxt.bean.SchoolPortalsBean;

import java.util.List;

import found.cn.qtone.xxt.R;

/**
 * 学校门户：每行一个地区，下面列出该地区的学校名和地址。
 */
public class SchoolPortalAdapter extends ArrayAdapter<SchoolPortalsBean> {

	private final int resource;

	public SchoolPortalAdapter(Context context, int resource, List<SchoolPortalsBean> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, null);
		}
		SchoolPortalsBean area = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_school_area)).setText(area.getAddr());
		LinearLayout schools = (LinearLayout) convertView.findViewById(R.id.ll_schools);
		// A recycled row still holds the previous area's schools; clearing it first keeps them
		// from piling up.
		schools.removeAllViews();
		// A null school list leaves only the area header.
		if (area.getList() != null) {
			for (SchoolPortalBean school : area.getList()) {
				TextView tv = new TextView(getContext());
				// The name and address are joined by a newline, giving two lines in one view.
				tv.setText(school.getSchoolName() + "\n" + school.getSchoolAddr());
				schools.addView(tv);
			}
		}
		return convertView;
	}
}
