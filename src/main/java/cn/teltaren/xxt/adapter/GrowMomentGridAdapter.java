/*
 * Shows a grid of images loaded from URLs through the shared Universal Image Loader instance, one
 * square cell per URL.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** 成长瞬间：班级相册最新照片的缩略图网格。 */
public class GrowMomentGridAdapter extends BaseAdapter {

	private final String[] urls;
	private final Context context;

	public GrowMomentGridAdapter(String[] urls, Context context) {
		this.urls = urls;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null array shows an empty grid.
		return urls == null ? 0 : urls.length;
	}

	@Override
	public String getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			// Cells are 80 dp square, which is 160 pixels at density 2.0; recycled cells keep
			// their size.
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			image = new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// A reused cell is given the new URL, and the loader fills in the image asynchronously.
		ImageLoader.getInstance().displayImage(getItem(position), image);
		return image;
	}
}
