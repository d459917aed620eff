/*
 * Shows an array of image addresses in a grid, loading each URL through the shared Volley
 * ImageLoader into a NetwordImageView. getCount returns 0 for a null array, getItem indexes the
 * array directly, and getView reuses cells through a holder kept in the view tag.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.view.NetwordImageView;

import com.android.volley.toolbox.ImageLoader;

import homework.cn.qtone.xxt.R;

public class MyGridAdapter extends BaseAdapter {
	private String[] files;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public MyGridAdapter(String[] files, Context context) {
		this.files = files;
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.length;
	}

	@Override
	public String getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder holder;
		if (convertView == null) {
			holder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.gridview_item,
					parent, false);
			holder.imageView = (NetwordImageView) convertView
					.findViewById(R.id.album_image);
			// With exactly one file the cell switches to wrap-content sizing, capped at 150dp and
			// converted to pixels by screen density; at density 2.0 the cap is 300 px. This sizing
			// is applied only when a cell is inflated, and adjustViewBounds with CENTER_INSIDE
			// keeps the image's aspect.
			if (files.length == 1) {
				holder.imageView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
				int px = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mContext
								.getResources().getDisplayMetrics());
				holder.imageView.setMaxHeight(px);
				holder.imageView.setAdjustViewBounds(true);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			convertView.setTag(holder);
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
		}
		String file = getItem(position);

		// Only strings that UIUtil accepts as URLs are loaded; any other string is skipped and the
		// image is left as it is.
		if (UIUtil.isUrl(file)) {
			holder.imageView.setImageUrl(file, mmimageloader);

		} 
		
		return convertView;
	}

	private static class MyGridViewHolder {
		NetwordImageView imageView;
	}

	/**
	 * Set by its field initializer before the constructor body runs, so it is ready for the first
	 * getView.
	 */
	private ImageLoader mmimageloader = RequestManager.getImageLoader();
}
