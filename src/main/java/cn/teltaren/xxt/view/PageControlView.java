/*
 * Reads the pager's screen count once when bound, registers itself as its screen listener and
 * draws the dots at once. Every onScreenChange removes all dots and adds count new oval views, so
 * screens added to the pager after binding are not counted.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of dots, one per screen of an XxtScrollLayout, the current one highlighted.
 */
public class PageControlView extends LinearLayout implements XxtScrollLayout.OnScreenChangeListener {

	/**
	 * Number of dots to draw; stays 0 until bindScrollViewGroup, in which case onScreenChange adds
	 * nothing.
	 */
	private int count;

	public PageControlView(Context context) {
		this(context, null);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void bindScrollViewGroup(XxtScrollLayout scrollViewGroup) {
		count = scrollViewGroup.getChildCount();
		scrollViewGroup.setOnScreenChangeListener(this);
		// The listener only fires on later snaps, so the dots for the screen shown now are drawn
		// here.
		onScreenChange(scrollViewGroup.getCurScreen());
	}

	@Override
	public void onScreenChange(int currentIndex) {
		removeAllViews();
		// 6 dp in pixels, 18 px at density 3; the same size is split as margin, half on each side
		// of every dot.
		int size = Math.round(6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == currentIndex ? 0xff3d9be9 : 0xffcccccc);
			View view = new View(getContext());
			view.setBackground(dot);
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			addView(view, lp);
		}
	}
}
