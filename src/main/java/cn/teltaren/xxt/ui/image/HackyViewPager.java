/*
 * ViewPager subclass that only changes touch interception: when the superclass throws
 * IllegalArgumentException the event is reported as not intercepted (false), so child views keep
 * receiving it.
 */
package cn.teltaren.xxt.ui.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** 多点缩放图片时ViewPager可能抛出IllegalArgumentException，这里忽略它，不让界面崩溃。 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
