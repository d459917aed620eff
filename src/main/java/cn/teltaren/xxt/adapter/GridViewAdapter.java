/*
 * Shows class albums in a grid: each cell loads the album cover through the Universal Image Loader
 * singleton and shows the album name in a marquee text view. Item storage and getItem come from
 * XXTWrapBaseAdapter, and each cover's height is derived from the width passed to the constructor.
 * Covers are center-cropped so they fill that fixed height.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.ClassAlbum;
import cn.teltaren.xxt.ui.ClassAlbumActivity;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.view.AlwaysMarqueeTextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class GridViewAdapter extends  XXTWrapBaseAdapter<ClassAlbum>{

	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int width;
	private Activity activity;
	private LinearLayout.LayoutParams linearParams;
	/**
	 * The width should be the grid's full width, since getView splits it into two columns.
	 */
	public GridViewAdapter(Context context, ClassAlbumActivity classAlbumActivity,int width) {
		imageLoader= ImageLoader.getInstance();
		this.context = context;
		this.width=width;
		this.activity=classAlbumActivity;
		options = ImageUtil.getDisplayImageOptions();
		// Initializes the shared ImageLoader singleton with a default configuration before the
		// first cover is displayed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.myclass_gridview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.study_icon = (ImageView) convertView.findViewById(R.id.study_icon);
			viewHolder.study_name = (AlwaysMarqueeTextView) convertView.findViewById(R.id.study_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ClassAlbum classAlbum = getItem(position);
		// Height is half the width after 16 px of spacing, e.g. a width of 720 gives (720 - 16) /
		// 2 = 352 px.
		int singleWidth=(width-16)/2;
		// The cast requires the image view's parent in the item layout to be a LinearLayout.
		linearParams=(LinearLayout.LayoutParams) viewHolder.study_icon.getLayoutParams(); 
		linearParams.height =singleWidth;
		viewHolder.study_icon.setLayoutParams(linearParams);
		imageLoader.displayImage(classAlbum.getCover(), viewHolder.study_icon, options);
		// CENTER_CROP fills the fixed-height cell regardless of the cover's aspect ratio.
		viewHolder.study_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewHolder.study_name.setText(classAlbum.getName());
		return convertView;
	}

	public static class ViewHolder {
		ImageView study_icon;
		AlwaysMarqueeTextView study_name;
	}
}
