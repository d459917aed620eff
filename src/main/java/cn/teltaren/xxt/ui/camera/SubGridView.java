/*
 * A grid that reports its whole content height: it measures with an AT_MOST limit of
 * Integer.MAX_VALUE >> 2, the largest size a measure spec can hold next to its two mode bits.
 */
package cn.teltaren.xxt.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 放在列表行里的网格：按内容高度全部展开，不自己滚动。 */
public class SubGridView extends GridView {

	public SubGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
