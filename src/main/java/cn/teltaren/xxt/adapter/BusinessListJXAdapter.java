/*
 * Shows JXBusinessBean entries with an icon, a name, a description, a price, a user count and a
 * checkbox that marks at most one selected position. Data arrives through setData and selection
 * through setSelection. Neither method refreshes the list, so new rows and checkbox changes appear
 * only when getView next runs. Each row's detail button opens BusinessDetailActivity with the
 * entry's intro URL.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.bean.JXBusinessBean;
import cn.teltaren.xxt.ui.login.open.BusinessDetailActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import settings.cn.qtone.xxt.R;

/**
 * @ClassName BusinessListJXAdapter 业务超市列表适配器
 *
 */
public class BusinessListJXAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Starts empty so getCount returns 0 before setData is called. setData keeps the caller's list
	 * rather than copying it.
	 */
	private List<JXBusinessBean> mBusinesslist;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private class ViewHolder {
		ImageView ivIcon;
		CheckBox cbSelected;
		TextView tvAppName;
		TextView tvIntroduce;
		TextView tvPrice;
		TextView tvUserCount;
		Button btnDetail;
	}

	/**
	 * 选择位置，-1表示都不选择
	 */
	private int mSelection = -1;

	public BusinessListJXAdapter(Context context) {
		this.mContext = context;
		this.mBusinesslist = new ArrayList<JXBusinessBean>();
	}

	@Override
	public int getCount() {

		return mBusinesslist.size();
	}

	@Override
	public Object getItem(int position) {

		return mBusinesslist.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the item id, so an id refers to a different entry once the data
		// is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// The bean is read before the recycle branch and is final, so the detail listener uses
		// this row's intro URL.
		final JXBusinessBean bean = mBusinesslist.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_view_item_business, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvAppName = (TextView) convertView
					.findViewById(R.id.tvAppName);
			holder.tvIntroduce = (TextView) convertView
					.findViewById(R.id.tvIntroduce);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvUserCount = (TextView) convertView
					.findViewById(R.id.tvUserCount);
			holder.cbSelected = (CheckBox) convertView
					.findViewById(R.id.cbSelected);
			holder.btnDetail = (Button) convertView
					.findViewById(R.id.btnDetail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every binding sets the checkbox explicitly, so a recycled row never carries another
		// row's checked state.
		if (position == mSelection) {
			holder.cbSelected.setChecked(true);
		} else {
			holder.cbSelected.setChecked(false);
		}

		imageLoader.displayImage(bean.getThumb(), holder.ivIcon);
		holder.tvAppName.setText(bean.getName());
		holder.tvIntroduce.setText(bean.getDesc());
		holder.tvPrice.setText(bean.getPrice());
		holder.tvUserCount.setText(bean.getOpenCount());

		holder.btnDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 业务超市类业务 详情
				Intent intent = new Intent(mContext,
						BusinessDetailActivity.class);
				// The detail activity reads the entry's intro URL from the "url" extra.
				intent.putExtra("url", bean.getIntroUrl());
				mContext.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * 点击某项的时候选择，再次点击取消选择
	 * 
	 * @param position
	 */
	public void setSelection(int position) {
		// Example: with mSelection at -1, setSelection(3) makes it 3. setSelection(3) again
		// returns it to -1, and setSelection(5) from 3 moves it to 5.
		if (mSelection == position) {
			mSelection = -1;
		} else {
			mSelection = position;
		}
	}

	/**
	 * 传入要显示的数据源
	 * 
	 * @param list
	 */
	public void setData(List<JXBusinessBean> list) {
		// A null list is ignored, leaving the previous entries in place.
		if (null != list) {
			mBusinesslist = list;
		}
	}

}
