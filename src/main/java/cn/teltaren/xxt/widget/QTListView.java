/*
 * ListView measured against the largest AT_MOST height a MeasureSpec can carry, so it takes the
 * full height of its rows; it also stores a PullToRefreshScrollView that callers can set and read
 * back.
 */
package cn.teltaren.xxt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;

public class QTListView extends ListView{
	private PullToRefreshScrollView parentScrollView=null;
	public QTListView(Context context) {
		super(context);
		
		
	}
	public QTListView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	public QTListView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	public PullToRefreshScrollView getParentScrollView() {
		return parentScrollView;
	}
	public void setParentScrollView(PullToRefreshScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}
	

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Integer.MAX_VALUE >> 2 is 1073741823, the most the 30-bit size field of a MeasureSpec
		// can hold. Under AT_MOST, ListView sums its rows' heights up to that bound, so every row
		// is laid out at full height.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST));  
	}
}
