/*
 * Shows each MorePhoto's thumbnail in an image cell, loading it through the shared Universal Image
 * Loader with the common display options. Item data comes from XXTWrapBaseAdapter, and callers
 * redraw through refreshData after changing it.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.MorePhoto;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 新版场景图片浏览适配器
 * */
public class PhotoGalleryAdapter extends XXTWrapBaseAdapter<MorePhoto> {
	private Activity context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public PhotoGalleryAdapter(Activity context) {
		this.context = context;
		options = ImageUtil.getDisplayImageOptions();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	// 调用这个函数 refreshData 更新的画面中显示给用户的数据是完全一致的
	public void refreshData() {
		// Logs first so each refresh leaves a trace, then notifyDataSetChanged makes the attached
		// view rebind every visible cell from the current data.
		LogUtil.showLog("[app]", "数目改变了");
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A new cell inflates image_item and keeps its ImageView in a ViewHolder tag; recycled
			// cells reuse that holder.
			convertView = View.inflate(context, R.layout.image_item, null);
			holder = new ViewHolder();
			holder.study_icon = (ImageView) convertView
					.findViewById(R.id.ItemImage);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MorePhoto morePhoto = getItem(position);
			
		
		imageLoader.displayImage(morePhoto.getThumb(),
				holder.study_icon, options);
		// CENTER_CROP fills the whole cell and trims what overflows, so thumbnails with different
		// aspect ratios show at the same size.
		holder.study_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

		return convertView;
	}

	public final class ViewHolder {
		ImageView study_icon;
	}

}
