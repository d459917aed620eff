/*
 * A list adapter that shows one text row per BusinessShareListBean, reusing a grid-item layout
 * with its checkbox hidden. setItems stores the caller's list without copying it. As with any
 * BaseAdapter, the list view redraws only after the caller calls notifyDataSetChanged.
 */
package cn.teltaren.xxt.jx.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.BusinessShareListBean;

import java.util.ArrayList;
import java.util.List;

import settings.cn.qtone.xxt.R;

/**
 * 江西家长已订购的业务列表：每行一个业务名。
 */
public class OpenedBusinessListViewAdapter extends BaseAdapter {

	private final Context mContext;
	private List<BusinessShareListBean> items = new ArrayList<BusinessShareListBean>();

	public OpenedBusinessListViewAdapter(Context context) {
		this.mContext = context;
	}

	public void setItems(List<BusinessShareListBean> items) {
		// Passing null leaves the adapter holding a null list, and the next getCount then throws.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public BusinessShareListBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so layout params from the item's root element are
			// dropped and the list view applies its own.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.business_share_grid_item, null);
			// Hidden only when a row is first inflated, but recycled rows keep that state, so the
			// checkbox never shows in this list.
			convertView.findViewById(R.id.business_share_grid_checkbox).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.business_share_name)).setText(items.get(position).getBusinessName());
		return convertView;
	}
}
