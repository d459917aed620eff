/*
 * Shows a grid of local images from the caller's list, loading bitmaps through NativeImageLoader.
 * A long press reveals a delete mark, and a tap opens an image pager at that position. The adapter
 * keeps the caller's list and removes from it directly on delete, so the caller sees the change.
 * Async loads find their target cell by searching the grid for a view tagged with the file path.
 * Each newly inflated cell writes its measured size into the shared mPoint, which is passed as the
 * requested load size.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.ui.pic.MyImageView;
import cn.teltaren.xxt.ui.pic.NativeImageLoader;

import java.util.List;

/**
 * 
 * 图片列表的展示
 *
 */
@SuppressLint("NewApi")
public class DymicImageAdapter extends BaseAdapter {

	Context mContext;
	List<Image> videoFileList;
	private LayoutInflater inflater;
	GridView gridView;
	
	public DymicImageAdapter(Context context,List<Image> list,GridView gridView) {
		this.videoFileList = list;
		this.mContext = context;
		inflater=LayoutInflater.from(mContext);
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		return videoFileList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Image; callers who want the image must index
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder =null;
		 final Image image=videoFileList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dymic_image_adapter, null);
			viewHolder=new ViewHolder();
			viewHolder.imageView = (MyImageView) convertView.findViewById(R.id.dymic_image);
			viewHolder.imageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				@Override
				public void onMeasureSize(int width, int height) {
					// Every newly inflated image view reports its measured size here, so mPoint
					// holds the latest measurement and later load requests ask for that size.
					mPoint.set(width, height);
				}
			});
			viewHolder.deleteMark = (ImageView) convertView.findViewById(R.id.delete_markView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder= (ViewHolder) convertView.getTag();
		}
		String path= image.getFilePath();
		// The callback below searches for this tag. A cell already rebound to another path no
		// longer matches, so a late bitmap for the old path is not drawn into it.
		viewHolder.imageView.setTag(path);
		Bitmap bitmap =NativeImageLoader.getInstance()  
                .loadNativeImage(path, mPoint, new NativeImageLoader.NativeImageCallBack()  
                {  
                    @Override  
                    public void onImageLoader(Bitmap bitmap, String path)  
                    {  
                        ImageView mImageView = (ImageView) gridView.findViewWithTag(path);  
                        if (bitmap != null && mImageView != null)  
                        {  
                            mImageView.setImageBitmap(bitmap);  
                        }  
                    }  
                });  
    // A non-null return is shown at once; loads that finish later reach the cell through the
    // callback instead.
    if (bitmap != null )  
    {  
    	viewHolder.imageView.setImageBitmap(bitmap);  
    }  
		LogUtil.showLog("DymicImageAdapter", "图片路径=="+path);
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
				// Builds the full path array at click time, so it reflects any deletions made
				// since the row was bound. For example, with three images and the second one
				// tapped, the pager gets three paths and index 1.
				String [] paths = new String [videoFileList.size()];
				int index = 0;
				for(Image img:videoFileList){
					paths[index] = img.getFilePath();
					index++;
				}
				// mContext is cast to Activity, so the adapter must be built with an Activity
				// context for taps to work.
				IntentProjectUtil.startActivityByActionNameStringValue((Activity)mContext, IntentStaticString.ImagePagerActivityStr, "image_index", position,"image_urls", paths);
			}
		});
		
		viewHolder.deleteMark.setTag(""+position);
		viewHolder.deleteMark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by the position captured at bind time. notifyDataSetChanged then rebinds
				// every visible row, so the cells after it get their new positions and listeners.
				videoFileList.remove(position);
				DymicImageAdapter.this.notifyDataSetChanged();
			}
		});
		// Each bind hides the mark again, so a recycled cell never shows a mark left over from
		// another position, and the redraw after any delete hides every mark.
		viewHolder.deleteMark.setVisibility(View.GONE);
		return convertView;
	}

	static class ViewHolder{
		ImageView deleteMark;
		TextView video_text;
		MyImageView imageView;
	}

	/**
	 * Requested load size of 70 by 70 until a cell is measured; one instance is shared by all
	 * rows.
	 */
	Point mPoint = new Point(70, 70);// 用于存放ImageView控件的宽和高

}
