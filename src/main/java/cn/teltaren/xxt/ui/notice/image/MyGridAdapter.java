/*
 * Feeds a grid with one image view per url in the array given to the constructor, loading each url
 * through Volley's NetworkImageView and the image loader obtained from RequestManager. Each view
 * is inflated once and then recycled, with its holder stored as the view tag. When the array holds
 * exactly one url, that view is sized to its content and capped in height instead of taking the
 * grid cell's shape.
 */
package cn.teltaren.xxt.ui.notice.image;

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

import notice.cn.qtone.xxt.R;

public class MyGridAdapter extends BaseAdapter {

	
	private ImageLoader mmimageloader = RequestManager.getImageLoader();

	private String[] files;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public MyGridAdapter(String[] files, Context context) {
		this.files = files;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so the grid asks for no views and getItem is never
		// reached.
		int gCount = 0;
		if (files != null) {
			gCount = files.length;
		}
		return gCount;
	}

	@Override
	public String getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class MyGridViewHolder {
		NetworkImageView imageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder holder;
		if (convertView == null) {
			holder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.gridview_item,
					parent, false);
			
			
			holder.imageView = (NetworkImageView) convertView
					.findViewById(R.id.album_image);

			// This setup runs only when a view is first inflated, so a recycled view keeps the
			// shape it was built with.
			if (files.length == 1) {
				holder.imageView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
				// 150dp converted to pixels for this screen, for example 300px at density 2.0.
				int maxHeight = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 150.0f, mContext
								.getResources().getDisplayMetrics());
				holder.imageView.setMaxHeight(maxHeight);
				holder.imageView.setAdjustViewBounds(true);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			}
			convertView.setTag(holder);
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
		}
		final String url = getItem(position);
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.build();
		// Urls that fail UIUtil.isUrl are never handed to the view.
		if(UIUtil.isUrl(url)){
			holder.imageView.setImageUrl(url, mmimageloader);
		}

		return convertView;
	}
}
