/*
 * Calls the listener after every measure pass with the freshly measured width and height.
 */
package cn.teltaren.xxt.ui.pic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 测量后把自己的大小告诉监听者（用作图片的解码大小）。 */
public class MyImageView extends ImageView {

	private OnMeasureListener onMeasureListener;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMeasureListener(OnMeasureListener listener) {
		this.onMeasureListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured sizes exist only after super.onMeasure, and onMeasure can run several times per
		// layout, so the listener may fire repeatedly.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (onMeasureListener != null) {
			onMeasureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
		}
	}

	public interface OnMeasureListener {
		void onMeasureSize(int width, int height);
	}
}
