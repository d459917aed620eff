/*
 * Supplies grid cells from an array of path strings, loading each into a NetworkImageView through
 * one shared Volley image loader. getCount and getItem read the array. getView inflates a cell or
 * reuses a recycled one, sizes it by how many paths there are, then binds the path. A lone path
 * gets a wrap-content cell capped at 150dp tall; otherwise every cell is a width-by-width square.
 */
package cn.teltaren.xxt.ui.image;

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

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import homecircles.cn.teltaren.xxt.R;

public class GzImageGridAdapter extends BaseAdapter {
	private String[] files;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private int width;
	/**
	 * Fetched once per adapter and passed to every cell's setImageUrl call.
	 */
	private ImageLoader mmimageloader = RequestManager.getImageLoader();

	public GzImageGridAdapter(String[] originalList_, Context mContext_,
			int width_) {
		files = originalList_;
		mContext = mContext_;
		width = width_;
		mLayoutInflater = LayoutInflater.from(mContext_);
	}

	@Override
	public int getCount() {
		// A null array shows as an empty grid.
		if (files == null)
			return 0;
		return files.length;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyGridViewHolder holder;
		if (convertView == null) {
			holder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.gridview_item,
					parent, false);
			holder.imageView = (NetworkImageView) convertView
					.findViewById(R.id.album_image);

			// Sizing runs only when a cell is first inflated, so a reused cell keeps the layout it
			// was given then.
			if(files.length == 1){
				holder.imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.WRAP_CONTENT));
				// Converts 150dp to pixels for the screen density; at density 2.0 this gives
				// 300px.
				int maxHeight = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 150, mContext.getResources().getDisplayMetrics());
				holder.imageView.setMaxHeight(maxHeight);
				holder.imageView.setAdjustViewBounds(true);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}else{
				holder.imageView.setLayoutParams(new AbsListView.LayoutParams(width,
						width));
			}
			convertView.setTag(holder);
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
		}
		final String path = getItem(position);

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();

		// Anything that is not a URL is bound as null, so a reused cell drops the URL it held for
		// an earlier position.
		if (UIUtil.isUrl(path)) {
			holder.imageView.setImageUrl(path, mmimageloader);
		} else {
			holder.imageView.setImageUrl(null, mmimageloader);
		}

		return convertView;
	}

	private static class MyGridViewHolder {
		NetworkImageView imageView;
	}
}
