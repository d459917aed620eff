/*
 * A grid adapter over a fixed list of thumbnail URLs, each shown in an ImageView created in code
 * with centre-crop scaling. The list is kept as given, so its size at each getCount call decides
 * how many cells there are.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 群聊里分享作业的缩略图网格，每格一张 80dp 见方的缩略图。
 */
public class SharePicGridViewAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<String> thumbs;

	public SharePicGridViewAdapter(Context context, List<String> thumbs) {
		this.mContext = context;
		this.thumbs = thumbs;
	}

	@Override
	public int getCount() {
		return thumbs.size();
	}

	@Override
	public String getItem(int position) {
		return thumbs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views come from this getView, which only ever returns ImageViews, so the cast
		// holds.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			// Converts 80 dp to pixels through the screen density: density 2.0 gives a 160 px
			// square cell, and the int cast drops any fraction, so density 1.5 gives 120 px.
			int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
			image = new ImageView(mContext);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageLoader.getInstance().displayImage(thumbs.get(position), image, ImageUtil.getDisplayImageOptions());
		return image;
	}
}
