/*
 * Pull-to-refresh list that is measured with an AT_MOST height of Integer.MAX_VALUE / 4 instead of
 * the height its parent offers.
 */
package cn.teltaren.xxt.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;

public class MyPullToRefreshListView extends PullToRefreshListView {

	public MyPullToRefreshListView(Context context) {
		super(context);
	}

	public MyPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 536870911 fits in a MeasureSpec's 30-bit size field, so the bound passes through
		// unchanged and the view may grow up to that height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((Integer.MAX_VALUE)/4,MeasureSpec.AT_MOST));  
	}
}
