/*
 * Fills grid cells with class album covers and names, taking items from the XXTWrapBaseAdapter
 * base class. Each cover's height is derived from the width passed at construction, so every
 * cell's image has the same height whatever the image's own size. Recycled cells keep their child
 * lookups in a ViewHolder on the view's tag.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.ClassAlbum;
import cn.teltaren.xxt.ui.student.StudentFragment;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.view.AlwaysMarqueeTextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class StudentGridViewAdapter extends XXTWrapBaseAdapter<ClassAlbum> {

	private Context context;
	private int width;
	private Activity activity;

	public StudentGridViewAdapter(Context context, StudentFragment fragment, int width) {
		this.context = context;
		this.width = width;
		this.activity = fragment;
		options = ImageUtil.getDisplayImageOptions();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	private LinearLayout.LayoutParams linearParams;

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.myclass_gridview_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.study_icon = (ImageView) convertView
					.findViewById(R.id.study_icon);
			viewHolder.study_name = (AlwaysMarqueeTextView) convertView
					.findViewById(R.id.study_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ClassAlbum cAlbum = getItem(position);
		// Half of the width less 16: a width of 720 gives (720 - 16) / 2 = 352. LayoutParams
		// height is in pixels, so width is expected in pixels.
		int w = (width - 16) / 2;
		// The cast needs the icon's parent in the item layout to be a LinearLayout; only the
		// height is changed, the width stays as the layout sets it.
		linearParams = (LinearLayout.LayoutParams) viewHolder.study_icon
				.getLayoutParams();
		linearParams.height = w;
		viewHolder.study_icon.setLayoutParams(linearParams);
		imageLoader.displayImage(cAlbum.getCover(), viewHolder.study_icon,
				options);
		viewHolder.study_icon.setScaleType(ScaleType.FIT_XY);
		// Type "1" shows the name as is; any other type, null included, appends the "同学的相册"
		// suffix.
		if("1".equals(cAlbum.getType())){
			viewHolder.study_name.setText(cAlbum.getName());
		}else{
			viewHolder.study_name.setText(cAlbum.getName() + "同学的相册");
		}

		return convertView;
	}

	public static class ViewHolder {
		ImageView study_icon;
		AlwaysMarqueeTextView study_name;
	}
}
