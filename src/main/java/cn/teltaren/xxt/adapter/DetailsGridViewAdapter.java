/*
 * Shows a grid of image thumbnails on a homework detail screen, loading each one with Universal
 * Image Loader and opening the full-size image on tap. Data, count and item lookup are inherited
 * from XXTWrapBaseAdapter; this class only builds and binds the cell views.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.Image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homework.cn.qtone.xxt.R;

/**
 * 
 * 作业详情界面发布者解析了的图片显示
 *
 */
public class DetailsGridViewAdapter extends XXTWrapBaseAdapter<Image>{
	
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	Activity context;

	public DetailsGridViewAdapter(Activity context) {
		this.context = context;
		imageLoader=ImageLoader.getInstance();
		inflater=LayoutInflater.from(context);
		// The options come from ImageUtil and are shared by every thumbnail in the grid.
		options=ImageUtil.getDisplayImageOptions();
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeworkHolder holder=null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.details_gridview_item, null);
			holder=new HomeworkHolder();
			holder.icon=(ImageView) convertView.findViewById(R.id.details_image);
			convertView.setTag(holder);
		}else{
			holder=(HomeworkHolder) convertView.getTag();
		}
		// Final so the click listener below can capture it. The listener is replaced on each bind,
		// so a recycled cell opens the image of its current position.
		final Image item=getItem(position);
		imageLoader.displayImage(
				item.getThumb(), 
				holder.icon, 
				options
		);
		
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the original-size image, not the thumbnail shown in the cell.
				ImageUtil.ShowPicByUrl(context,item.getOriginal());
			}
		});
		return convertView;
	}
	
	/**
	 * 作业详情列表item
	 *
	 */
	static class HomeworkHolder{
		ImageView icon;
	}
}
