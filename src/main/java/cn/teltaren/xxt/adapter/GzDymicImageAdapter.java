/*
 * Backs a GridView of picked images followed by one extra cell for adding more: getCount is the
 * list size plus one, and the last position draws the add icon. Image cells load a local file
 * through NativeImageLoader. Each image view is tagged with its file path so the asynchronous
 * callback can find the right cell in gridView. A long press shows a delete mark, a tap opens a
 * picture pager, and tapping the mark removes the item. The list passed in is changed in place, so
 * the caller sees deletions.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.ui.pic.MyImageView;
import cn.teltaren.xxt.ui.pic.NativeImageLoader;

import java.util.List;

import msg.cn.qtone.xxt.R;

@SuppressLint("NewApi")
public class GzDymicImageAdapter extends BaseAdapter{
	Context mContext;
	private LayoutInflater inflater;
	List<Image> videoFileList;
	/**
	 * Shared target size for decoding: each measured MyImageView overwrites it, and it stays 0,0
	 * until a cell has been measured.
	 */
	Point mPoint = new Point(0, 0);// 用来封装ImageView的宽和高的对象
	GridView gridView;

	public GzDymicImageAdapter(Context mContext , List<Image> videoFileList,GridView gridView) {
		this.videoFileList = videoFileList;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		// Example: 3 images give 4 cells, positions 0 to 2 for the images and 3 for the add tile.
		return videoFileList.size() +1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.dymic_image_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (MyImageView) convertView.findViewById(R.id.dymic_image);
			viewHolder.imageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				@Override
				public void onMeasureSize(int width, int height) {
					mPoint.set(width, height);
				}
			});

			viewHolder.deleteMark = (ImageView) convertView.findViewById(R.id.delete_markView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LogUtil.showLog("HomeworkDymicImageAdapter", "下标："+position);
		LogUtil.showLog("HomeworkDymicImageAdapter", "集合："+videoFileList.size());
		// 最后一项是添加图片的按钮
		if(position == videoFileList.size()){
			viewHolder.deleteMark.setVisibility(View.GONE);
			if(videoFileList.size() == 0){
				viewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.homework_add_no_pic_icon));
			}else{
				viewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.homework_add_yes_pic_icon));
			}
			// Turning off clicks keeps listeners left from an earlier image binding of this
			// recycled view from firing on the add tile.
			viewHolder.imageView.setLongClickable(false);
			viewHolder.imageView.setClickable(false);
		}else{
			Image image = videoFileList.get(position);
			viewHolder.imageView.setLongClickable(true);
			viewHolder.imageView.setClickable(true);
			String path = image.getFilePath();
			// The path tag is how the callback below finds this cell; if the view has since been
			// rebound to another path, findViewWithTag returns null and the late bitmap is
			// dropped.
			viewHolder.imageView.setTag(path);
			if (!StringUtil.isEmpty(path)) {
				Bitmap bmp = NativeImageLoader.getInstance().loadNativeImage(path, mPoint, new NativeImageLoader.NativeImageCallBack() {
				@Override
				public void onImageLoader(Bitmap bitmap, String path) {
					ImageView imageView = (ImageView) gridView.findViewWithTag(path);
				if (bitmap != null && imageView != null) {
					imageView.setImageBitmap(bitmap);
					}
				}
			});

				// A non-null return is shown at once; otherwise a placeholder stays until the
				// callback sets the loaded bitmap.
				if (bmp != null) {
					viewHolder.imageView.setImageBitmap(bmp);
				} else {
					viewHolder.imageView.setImageResource(R.drawable.friends_sends_pictures_no);
				}
			}
			LogUtil.showLog("HomeworkDymicImageAdapter", "图片路径=="+path);
			final ImageView deleteMark = viewHolder.deleteMark;
			viewHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					deleteMark.setVisibility(View.VISIBLE);
					return true;
				}
			});
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Collects every picked path in list order so the pager opens at this cell's
					// position; mContext must be an Activity for the cast below.
					String[] urls = new String[videoFileList.size()];
					int index = 0;
					for (Image picked : videoFileList) {
						urls[index] = picked.getFilePath();
						index++;
					}
					Bundle bundle = new Bundle();
					bundle.putInt("image_index", position);
					bundle.putStringArray("image_urls", urls);
					IntentProjectUtil.startActivityByActionNameForResult((Activity) mContext, IntentStaticString.PicturePagerActivityStr,110, bundle);
				}
			});
			viewHolder.deleteMark.setTag(""+position) ;
			viewHolder.deleteMark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes by the position captured when this row was bound; the refresh
					// rebinds every row so later items get their new positions.
					videoFileList.remove(position);
					notifyDataSetChanged();
				}
			})  ;
			
			// Hidden on each bind so a recycled cell starts without the delete mark; only a long
			// press reveals it.
			viewHolder.deleteMark.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder{
		MyImageView imageView;
		TextView video_text;
		
		ImageView deleteMark;
	}
}
