/*
 * ListView whose height is measured against a very large AT_MOST bound, so it takes the full
 * height of its rows; it also stores a PullToRefreshScrollView that callers can set and read back.
 */
package cn.teltaren.xxt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;

public class HWListView extends ListView {
	private PullToRefreshScrollView parentScrollView = null;

	public HWListView(Context context) {
		super(context);
	}

	public HWListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HWListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PullToRefreshScrollView getParentScrollView() {
		return parentScrollView;
	}

	public void setParentScrollView(PullToRefreshScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// A MeasureSpec keeps its size in 30 bits, so Integer.MAX_VALUE >> 2 (1073741823) is the
		// largest size it can carry. With AT_MOST, ListView adds up its rows' heights up to that
		// bound and takes the total, so no row is cut off.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST));
	}

}
