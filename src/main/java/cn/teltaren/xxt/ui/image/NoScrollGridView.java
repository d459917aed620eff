/*
 * Lays out a grid at the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling itself. It also passes touches that land outside any item to an optional
 * listener.
 */
package cn.teltaren.xxt.ui.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
	
	private OnTouchInvalidPositionListener mTouchInvalidPosListener;

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	    // MAX_VALUE >> 2 is the largest size a MeasureSpec's size bits can hold; with AT_MOST the
	    // grid can grow to fit every row.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	public interface OnTouchInvalidPositionListener {
        /**
         * 系统事件
         * 
         * motionEvent常量值 
         * MotionEvent.ACTION_CANCEL
         * MotionEvent.ACTION_DOWN
         * MotionEvent.ACTION_MOVE
         * MotionEvent.ACTION_OUTSIDE
         * MotionEvent.ACTION_UP
         * @param motionEvent
         * @return
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }
	
	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		mTouchInvalidPosListener = listener;
    }
	
	/**
     * onTouch事件分发<br>
     * 1、点击屏幕空余区域，如点击ListView下方含有分割线的空白区域<br>
     * 2、点击屏幕时没有touch/down到GridView的item视图上
     */
	@SuppressLint("NewApi") @Override
    public boolean onTouchEvent(MotionEvent event) {
        final boolean populated = isEnabled();
        // With no listener set, touches are handled exactly as by a plain GridView.
        if (mTouchInvalidPosListener == null) {
            return super.onTouchEvent(event);
        }
        // 未启用
        if (!populated) {
            // A disabled grid still consumes the touch if it is clickable or long-clickable, but
            // the listener is not called.
            return (isClickable() || isLongClickable());
        }
        // pointToPosition returns INVALID_POSITION for points between or below items.
        int motionPosition = pointToPosition((int) event.getX(), (int) event.getY());
        if (motionPosition == INVALID_POSITION) {
            // The grid still processes the event, but the listener's return value decides whether
            // it counts as consumed. Returning false on ACTION_DOWN stops the rest of that gesture
            // from reaching this view.
            super.onTouchEvent(event);
            return mTouchInvalidPosListener.onTouchInvalidPosition(event.getActionMasked());
        }
        return super.onTouchEvent(event);
    }
}
