/*
 * Shows each ClassItem's name in an inflated row and marks one selected row by background color.
 * getView reuses rows through a ViewHolder kept as the view tag. setSelectedPosition only stores
 * the index, so the highlight moves the next time rows are drawn.
 */
package cn.teltaren.xxt.ui.classcircle;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.ClassItem;

import settings.cn.qtone.xxt.R;

public class ClassCircleTypeAdapter extends XXTWrapBaseAdapter<ClassItem> {
	/**
	 * Starts at 0, so the first row is highlighted until a caller picks another position.
	 */
	private int selectedPosition = 0;
	private LayoutInflater inflater;
	private Context mContext;
	private Activity mActivity;


	public ClassCircleTypeAdapter(Context context, Activity activity) {
		this.mContext = context;
		this.mActivity = activity;
		inflater = LayoutInflater.from(context);
	}


	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.business_class_item, null);
			holder = new ViewHolder();
			holder.classname = (TextView) convertView.findViewById(R.id.business_class_itme_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set a color because a recycled row still carries the background from the
		// position it last showed.
		if (selectedPosition == position) {
			convertView.setBackgroundColor(mActivity.getResources().getColor(R.color.business_check_s));
		} else {
			convertView.setBackgroundColor(mActivity.getResources().getColor(R.color.business_check_n));
		}
		ClassItem item = getItem(position);
		holder.classname.setText(item.getName());
		return convertView;
	}


	public final class ViewHolder {

		TextView classname;
	}

}
