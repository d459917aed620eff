/*
 * Backs a grid of shareable businesses in which each cell shows a name and a checkbox. A Vector of
 * Booleans kept parallel to the list holds each cell's checked state. changeState keeps at most
 * one cell checked by clearing the previous position before toggling the new one. setList copies
 * the new data and resets the flags and the selection together, so flags and list stay the same
 * length.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.teltaren.xxt.bean.BusinessShareListBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import settings.cn.qtone.xxt.R;

public class BusinessShareListAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater inflater;

	/**
	 * Filled with a copy of the caller's list, so later changes to that list do not reach the
	 * adapter.
	 */
	private List<BusinessShareListBean> list = new ArrayList<BusinessShareListBean>();

	/**
	 * Holds one flag per list entry at the same index, and getView reads it by position.
	 */
	private Vector<Boolean> mImage_bs = new Vector<Boolean>();

	/**
	 * Holds -1 while no cell has been checked since construction or the last setList.
	 */
	private int lastPosition = -1;

	public BusinessShareListAdapter(Context context,
			List<BusinessShareListBean> list) {
		this.mContext = context;
		BaseApplication.getRole();
		inflater = LayoutInflater.from(context);
		if (list == null) {
			this.list = new ArrayList<BusinessShareListBean>();
		} else {
			this.list = new ArrayList<BusinessShareListBean>(list);
		}

		initImageBs();
	}

	public void setList(List<BusinessShareListBean> shareList) {
		this.list = null;
		if (shareList == null) {
			this.list = new ArrayList<BusinessShareListBean>();
		} else {
			this.list = new ArrayList<BusinessShareListBean>(shareList);
		}
		// 新数据源重新开始选择状态
		mImage_bs.clear();
		lastPosition = -1;
		initImageBs();
		notifyDataSetChanged();
	}

	/**
	 * Appends one false per entry, so the Vector must be empty first, as setList ensures, for the
	 * lengths to match.
	 */
	private void initImageBs() {
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				mImage_bs.add(false);
			}
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public BusinessShareListBean getItem(int position) {
		// Returns null when the list is empty.
		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BusinessShareListBean busi = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.business_share_grid_item,
					null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.business_share_grid_checkbox);
			holder.businessName = (TextView) convertView
					.findViewById(R.id.business_share_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mImage_bs.size() > 0) {
			holder.checkBox.setChecked(mImage_bs.elementAt(position));
			// The checkbox is not clickable, so its state changes only through changeState.
			holder.checkBox.setClickable(false);
		}

		holder.businessName.setText(busi.getBusinessName());

		return convertView;
	}

	public static class ViewHolder {
		CheckBox checkBox;

		TextView businessName;

	}

	/**
	 * Example: changeState(2) checks cell 2. Then changeState(5) unchecks 2 and checks 5. Calling
	 * changeState(5) again first unchecks 5 through lastPosition, then toggles it back on, so the
	 * cell stays checked. A pos at or beyond the flag count only clears the previous cell.
	 */
	public void changeState(int pos) {
		if (lastPosition != -1) {
			mImage_bs.setElementAt(false, lastPosition);
		}
		if (mImage_bs.size() > 0 && mImage_bs.size() > pos) {
			mImage_bs.setElementAt(!mImage_bs.elementAt(pos), pos);
			lastPosition = pos;
		}
		notifyDataSetChanged();
	}

	BusinessShareListBean deleteCampusnews;

}
