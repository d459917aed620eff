/*
 * Feeds a GridView of picked images with one cell per image, plus a trailing add tile unless the
 * running package is the one excluded here, and lets the user open, long-press and delete images
 * in place. getCount decides how many cells exist, and getView decides for each position whether
 * it is the add tile or an image cell. Image cells load bitmaps through NativeImageLoader at the
 * size last reported by any measured cell, and find their view again by path tag when an
 * asynchronous load finishes. Deleting edits the list directly and then rebinds through
 * notifyDataSetChanged.
 */
package cn.teltaren.xxt.msgnotify.adapter;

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

import messagenotify.cn.qtone.xxt.R;

/**
 * 显示图片的适配器
 */
@SuppressLint("NewApi")
public class ImageAdapterMsgNotify extends BaseAdapter {
	/**
	 * Shared by every cell: each MyImageView reports its measured size here, and the latest value
	 * is passed to the loader as the target size. It stays 0 by 0 until the first measure callback
	 * fires.
	 */
	Point mPoint = new Point(0, 0);// 用来封装ImageView的宽和高的对象
	List<Image> imageList;
	Context mContext;
	private LayoutInflater inflater;// 视图容器
	// GridView对象；
	GridView gridView;
	// 可上传的数量；
	private int maxCount;

	/**
	 * 
	 * @param context
	 * @param list
	 * @param gridView
	 * @param maxCount
	 *            总共能显示的图片数；
	 */
	public ImageAdapterMsgNotify(Context context, List<Image> list,
			GridView gridView, int maxCount) {
		this.imageList = list;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.gridView = gridView;
		
		this.maxCount = maxCount;
	}

	@Override
	public int getCount() {
		
		
		// For the package checked here there is no add tile, so the count equals the number of
		// images. Otherwise one extra cell is added while below maxCount: with maxCount 9, 4
		// images give 5 cells and 9 images give 9 cells, so the add tile disappears at the limit.
		if (mContext.getPackageName().equals("cn.teltaren.xxt.android.teacher")) {
			return imageList.size();
		}else if (imageList.size()<maxCount) {
			return imageList.size() + 1;
		}else {
			
			return maxCount;
			
		}
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * 视图容器类
	 */
	static class ViewHolder {
		MyImageView imageView;
		ImageView deleteMark;
		TextView video_text;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new cell wires its measure listener once, and a recycled cell reuses the holder from
		// its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dymic_image_adapter, null);
			 convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder = new ViewHolder();
			holder.imageView = (MyImageView) convertView
					.findViewById(R.id.dymic_image);

			holder.imageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {

				@Override
				public void onMeasureSize(int width, int height) {
					mPoint.set(width, height);
				}
			});
			// 删除选项；
			holder.deleteMark = (ImageView) convertView
					.findViewById(R.id.delete_markView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Position equal to the list size is the add tile, which exists only when getCount counted
		// one. It shows one icon for an empty list and another otherwise, and it takes no clicks.
		if (position == imageList.size() && !mContext.getPackageName().equals("cn.teltaren.xxt.android.teacher")) {
			
			// 在最后的时候添加 加号；
			holder.deleteMark.setVisibility(View.GONE);
			if (imageList.size()==0) {
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.homework_add_no_pic_icon));
			} else {
				
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.homework_add_yes_pic_icon));
			}
			
			// 是否支持长点击;
			holder.imageView.setLongClickable(false);
			// 是否支持点击;
			holder.imageView.setClickable(false);
		} 
		
		else {

			Image image = imageList.get(position);
			// 是否支持长点击;
			holder.imageView.setLongClickable(true);
			// 是否支持点击;
			holder.imageView.setClickable(true);
			
			String path = image.getFilePath();
			// The path tag lets the async callback find this view with findViewWithTag. If the
			// cell has since been rebound to another path, nothing matches and the late bitmap is
			// dropped.
			holder.imageView.setTag(path);
			
			// 看看sd卡和本地有没有图片；
			if (!StringUtil.isEmpty(path)) {
				
				Bitmap bitmap = NativeImageLoader.getInstance()
						.loadNativeImage(path, mPoint,
								new NativeImageLoader.NativeImageCallBack() {

									@Override
									public void onImageLoader(Bitmap bitmap,
											String path) {
										ImageView mImageView = (ImageView) gridView
												.findViewWithTag(path);
										if (bitmap != null && mImageView != null) {
											mImageView.setImageBitmap(bitmap);
										}
									}
								});

				// A non-null return means the loader already had the bitmap; otherwise the
				// placeholder shows until the callback delivers it.
				if (bitmap != null) {
					holder.imageView.setImageBitmap(bitmap);
				} else {
					// 本地图片没有的时候；就显示图片；
					holder.imageView
							.setImageResource(R.drawable.friends_sends_pictures_no);

				}
			}
			
			LogUtil.showLog("HomeworkDymicImageAdapter", "图片路径=="
					+ path);

			final ImageView deleteMark = holder.deleteMark;
			// 长按图片出现可以删除图片的标志
			holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					deleteMark.setVisibility(View.VISIBLE);
					return true;

				}
			});
			
			// 短按;
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					//若有删除标示则消失否则跳转至轮播图：
					if(deleteMark.getVisibility() == View.VISIBLE){
						// After a long press, the first tap only hides the delete mark and does
						// not open the pager.
						deleteMark.setVisibility(View.GONE);
					}else{

						// 若点击之后进入轮播页，
						String[] imageUrl = new String[imageList.size()];
						int m=0;
						for (Image image : imageList) {
							
							imageUrl[m] = image.getFilePath();
							m++;
						}
						
						// Tapping the second of three images sends image_index 1 with all three
						// paths. The pager is started for a result with request code 103, so
						// mContext must be an Activity.
						Bundle bundle = new Bundle();
						bundle.putInt("image_index", position);
						bundle.putStringArray("image_urls", imageUrl);
						IntentProjectUtil.startActivityByActionNameForResult((Activity) mContext,
								IntentStaticString.PicturePagerActivityStr,
								103, bundle);

					}
				}
			});
			
			//删除从列表中删除:
			holder.deleteMark.setTag(position + "");
			holder.deleteMark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Removes by the position captured at bind time. notifyDataSetChanged then
					// recounts and rebinds, so later images shift down one and the add tile
					// returns once the size drops below maxCount.
					imageList.remove(position);
					// 当图片删除是 该界面大小需要重新调整
					notifyDataSetChanged();
					// 当视图上删除图片功能notifyDataSetChanged()之后，GridView刷新了屏幕组件

				}
			});
			
			//浙江版本始终显示删除标志：
			if ("cn.teltaren.xxt.zhejiang".equals(mContext.getPackageName())) {
				// For the package checked here the delete mark shows on every image cell;
				// elsewhere it starts hidden until a long press.
				holder.deleteMark.setVisibility(View.VISIBLE);
			}else {
				holder.deleteMark.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
