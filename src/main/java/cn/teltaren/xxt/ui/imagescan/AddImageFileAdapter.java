/*
 * Fills one day's image grid from two parallel lists: thumbnails for display and original paths
 * for selection. Each cell first shows a placeholder, then a thumbnail from NativeImageLoader,
 * sized by the last measured cell. A click checks the shared selection list in Util against
 * totalpicsize before changing it, then reports the result to handler.
 */
package cn.teltaren.xxt.ui.imagescan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.xxt.ui.pic.NativeImageLoader;
import cn.teltaren.xxt.view.MyGridView;

import java.util.List;

/**
 * 选图界面里一天的图片网格：显示缩略图，点一格切换该图（原图路径）是否选中，选中的路径记在
 * Util.getCheckList()。选中数报给 handler：what 10 带当前张数；已达上限 totalpicsize 还要再选时
 * 不选，发 what 11（arg2 为 1）。
 */
public class AddImageFileAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final Handler handler;
	private final List<String> thumbs;
	private final List<String> paths;
	private final MyGridView gridView;
	private final int totalpicsize;
	/**
	 * Holds the size of the latest measured image view and is shared by all cells; it stays 0,0
	 * until one is measured.
	 */
	private final Point point = new Point(0, 0);

	public AddImageFileAdapter(Context context, Handler handler, List<String> thumbs, List<String> paths,
			ImageBean bean, MyGridView gridView, int totalpicsize) {
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.thumbs = thumbs;
		this.paths = paths;
		this.gridView = gridView;
		this.totalpicsize = totalpicsize;
	}

	@Override
	public int getCount() {
		// The count comes from thumbs, so paths must have an entry at every position of thumbs.
		return thumbs.size();
	}

	@Override
	public String getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_image_file_item, parent, false);
			((MyImageView2) convertView.findViewById(R.id.child_image))
					.setOnMeasureListener(new MyImageView2.OnMeasureListener() {
						@Override
						public void onMeasureSize(int width, int height) {
							point.set(width, height);
						}
					});
		}
		final ImageView image = (ImageView) convertView.findViewById(R.id.child_image);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.child_checkbox);
		final String thumb = thumbs.get(position);
		final String path = paths.get(position);
		// The tag lets the async callback find the view only while it still shows this thumbnail;
		// a recycled view carries a new tag, so a late bitmap is dropped.
		image.setTag(thumb);
		// Clears any picture left from a recycled cell until the bitmap arrives.
		image.setImageResource(R.drawable.friends_sends_pictures_no);
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(thumb, point,
				new NativeImageLoader.NativeImageCallBack() {
					@Override
					public void onImageLoader(Bitmap bitmap, String thumbPath) {
						ImageView view = (ImageView) gridView.findViewWithTag(thumbPath);
						if (bitmap != null && view != null) {
							view.setImageBitmap(bitmap);
						}
					}
				});
		// A non-null return is used at once; otherwise the callback above sets the picture later.
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		}
		check.setChecked(Util.getCheckList().contains(path));
		// The box ignores taps, so the whole cell's click handles the change.
		check.setClickable(false);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean selected = Util.getCheckList().contains(path);
				Message msg = Message.obtain();
				// Example: with totalpicsize 9 and 9 chosen, tapping an unchosen image sends what
				// 11, arg1 9, arg2 1 and changes nothing; tapping a chosen image still goes to the
				// else branch.
				if (!selected && Util.getCheckList().size() >= totalpicsize) {
					msg.what = 11;
					msg.arg1 = Util.getCheckList().size();
					msg.arg2 = 1;
				} else {
					Util.setAddCheckList(path);
					check.setChecked(!selected);
					msg.what = 10;
					// arg1 is the list size after setAddCheckList has run.
					msg.arg1 = Util.getCheckList().size();
				}
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
