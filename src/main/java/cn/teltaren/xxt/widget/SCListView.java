/*
 * ListView measured against the largest AT_MOST height a MeasureSpec can carry, so it grows to the
 * total height of its rows; it also stores a PullToRefreshScrollView that callers can set and read
 * back.
 */
package cn.teltaren.xxt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;

public class SCListView extends ListView{
	private PullToRefreshScrollView parentScrollView=null;
	public SCListView(Context context) {
		super(context);
		
		
	}
	public SCListView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	public SCListView(Context context,AttributeSet attrs,int defStyle){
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
		
		// A MeasureSpec size has 30 bits, so shifting Integer.MAX_VALUE right by two gives
		// 1073741823, the largest bound it holds. With AT_MOST, ListView measures its rows up to
		// that bound and uses their summed height.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST));  
	}
}
