/*
 * Feeds a Gallery with photo thumbnails. Each cell is a square a quarter of the screen width minus
 * 20 pixels, and its ViewHolder loads the photo's thumbnail through the Universal Image Loader
 * singleton, remembering its position and the ViewPager given to the constructor. getItem returns
 * the position rather than the photo, so callers read the photo list themselves.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.utils.LocalImageLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class GalleryAdapter extends BaseAdapter{
	private List<Photos> mpicturebeanlist;
	private Activity mContext;
	private ImageLoader mmimageLoader;
	private DisplayImageOptions options;
	/**
	 * Initializes the shared ImageLoader singleton with the default configuration for this
	 * activity before any row is drawn.
	 */
	public GalleryAdapter(Activity context,List<Photos> pictureBeanList,DisplayMetrics metric,ViewPager viewPager, LocalImageLoader localImageLoader){
		mmimageLoader= ImageLoader.getInstance();
		this.mpicturebeanlist= pictureBeanList;
		mContext = context;
		this.metric =metric;
		mviewpager= viewPager;
		options = ImageUtil.getDisplayImageOptions();
		mmimageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}
	@Override
	public int getCount() {
		return mpicturebeanlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.class_item, null);
			ViewHolder holder = new ViewHolder(convertView);
			holder.study_icon = (ImageView) convertView
					.findViewById(R.id.class_ItemImage);
			// Example: a 1080 px wide display gives 1080 / 4 - 20 = 250 px square cells.
			convertView.setLayoutParams(new Gallery.LayoutParams(
					metric.widthPixels / 4-20,metric.widthPixels / 4-20));

			convertView.setTag(holder);
		}
		Photos mphoto = mpicturebeanlist.get(position);
		// The holder comes from the tag for both new and recycled views; a null photo skips
		// binding and leaves the previous image.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if(mphoto!= null){
			holder.bindData(mphoto,position);
		}
		return convertView;
	}
	public final class ViewHolder {
		ImageView study_icon;
		ViewPager mmviewpager;
		int position;
		/**
		 * Copies the adapter's mviewpager at creation, so every holder exposes the same ViewPager.
		 */
		private ViewHolder(View view) {
			study_icon = (ImageView) view.findViewById(R.id.class_ItemImage);
			mmviewpager= mviewpager;
		}
		
		/**
		 * Loads the thumbnail into the cached image view and records the position the holder now
		 * shows.
		 */
		public void bindData(Photos photo,int positon) {
			mmimageLoader.displayImage(photo.getThumb(), study_icon, options);
			position = positon;
		}
		public ViewPager getViewPager() {
			return mmviewpager;
		}
		
		public int getposition() {
			return position;
		}
		
	}
	private ViewPager mviewpager;
DisplayMetrics metric;
}
