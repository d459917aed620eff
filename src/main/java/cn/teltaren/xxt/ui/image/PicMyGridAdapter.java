/*
 * Backs a grid with one cell per string in files, inflating pic_gridview_item and loading each
 * image into a Volley NetworkImageView through the ImageLoader from RequestManager. A holder kept
 * in each view's tag avoids repeated lookups when views are recycled. When there is exactly one
 * file, a newly inflated cell uses wrap-content size capped at 150 dp high, keeps its aspect ratio
 * and centres the image inside. Strings that are not URLs leave the cell empty.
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

public class PicMyGridAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private String[] files;
	/**
	 * Loader shared through RequestManager and used for every cell this adapter binds.
	 */
	private ImageLoader mmimageloader = RequestManager.getImageLoader();

	public PicMyGridAdapter(String[] files, Context mContext) {
		this.files = files;
		this.mContext = mContext;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.length;
	}

	@Override
	public String getItem(int position) {
		// Does no bounds check; callers must pass a position below getCount.
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder holder;
		// Sizing is applied only to newly inflated views; reused ones keep the layout they were
		// created with.
		if (convertView == null) {
			holder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.pic_gridview_item,
					parent, false);
			holder.imageView = (NetworkImageView) convertView.findViewById(R.id.album_image);
			// 根據圖片數量調整圖片大小
			if (files.length == 1) {
				holder.imageView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
				// Converts 150 dp to pixels using this screen's density; for example 1.5 gives 225
				// px.
				int maxHeight = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						150.0F, mContext
								.getResources().getDisplayMetrics());
				holder.imageView.setMaxHeight(maxHeight);
				holder.imageView.setAdjustViewBounds(true);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			convertView.setTag(holder);
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
		}
		String url = getItem(position);
		//普通网络框架图片
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();

		// Non-URL strings clear the image, so a recycled cell does not keep what it showed before.
		if (UIUtil.isUrl(url)) {
			holder.imageView.setImageUrl(url, mmimageloader);
		} else {
			holder.imageView.setImageUrl(null, mmimageloader);
		}
		return convertView;
	}

	// ViewHolder
	private static class MyGridViewHolder {
		NetworkImageView imageView;
	}

}
