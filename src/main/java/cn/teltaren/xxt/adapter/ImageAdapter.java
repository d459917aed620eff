/*
 * Feeds a Gallery the four fixed drawables in an endless loop. The count is the largest int, and
 * each position maps onto the four images by remainder. Binding a position tells the message
 * fragment which dot to highlight.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.ui.fragment.MsgFragment;

/**
 * 消息页顶部的四张轮播图：无限循环的 Gallery，每显示一张就让消息页移动指示点。
 */
public class ImageAdapter extends BaseAdapter {

	public static final int[] imgs = { R.drawable.msg_gallery_1, R.drawable.msg_gallery_2,
			R.drawable.msg_gallery_3, R.drawable.msg_gallery_4 };

	private final Context context;
	private final MsgFragment fragment;

	public ImageAdapter(Context context, MsgFragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// Stands in for endless scrolling; for example, position 9 shows image 1 (9 % 4).
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return imgs[position % imgs.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		}
		image.setImageResource(imgs[position % imgs.length]);
		// The dot index uses the same remainder as the image, so the two stay in step.
		fragment.changePointView(position % imgs.length);
		return image;
	}
}
