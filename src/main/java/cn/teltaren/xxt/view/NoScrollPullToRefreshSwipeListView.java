package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.teltaren.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * Pull-to-refresh swipe list that measures all of its rows, for use inside a scrolling parent.
 */
public class NoScrollPullToRefreshSwipeListView extends PullToRefreshSwipeListView {

	public NoScrollPullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public NoScrollPullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passes the largest size a MeasureSpec holds, as AT_MOST, so the view takes the full
		// height of its content.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
