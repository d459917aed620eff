/*
 * An ImageView that passes its measured width and height to an optional listener after every
 * measure pass, so callers can learn its laid-out size.
 */
package cn.teltaren.xxt.ui.imagescan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView2 extends ImageView {
	private OnMeasureListener onMeasureListener;

	public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
		this.onMeasureListener = onMeasureListener;
	}

	public MyImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyImageView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The superclass measures first, so getMeasuredWidth and getMeasuredHeight hold this
		// pass's values; with no listener set, nothing is reported.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (onMeasureListener != null) {
			onMeasureListener.onMeasureSize(getMeasuredWidth(),
					getMeasuredHeight());
		}
	}

	public interface OnMeasureListener {
		public void onMeasureSize(int width, int height);

	}
}
