/*
 * Children sit side by side at multiples of the view's width, and the view scrolls horizontally to
 * show one. Touches are intercepted once a move passes the touch slop, or at once while a snap is
 * still animating. onTouchEvent then follows the finger with scrollBy and, on release, picks the
 * target and calls snapToScreen. That starts the Scroller, which computeScroll steps through frame
 * by frame. curScreen is shared by layout, touch handling and snapping.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child is one screen as wide as this view; a swipe of more than a quarter
 * of the width moves to the next or previous screen, a shorter one springs back. Each landing on
 * a screen is told to both listeners (the page dots and the screen's data loading).
 */
public class XxtScrollLayout extends ViewGroup {

	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex);
	}

	public interface OnScreenChangeListenerDataLoad {
		void onScreenChange(int currentIndex);
	}

	private final Scroller scroller;
	private final int touchSlop;
	private int curScreen;
	private float downX, lastX;
	private boolean dragging;
	private OnScreenChangeListener onScreenChangeListener;
	private OnScreenChangeListenerDataLoad onScreenChangeListenerDataLoad;

	public XxtScrollLayout(Context context) {
		this(context, null);
	}

	public XxtScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs go to every child; the pager's height is its tallest child, fitted to
		// heightMeasureSpec by resolveSize.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i * width to (i + 1) * width: with width 720, screen 2 covers 1440 to
			// 2160.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Jumps to the current screen after every layout, without animation, so a resize or
		// setCurrentScreenIndex lands on a whole screen.
		scrollTo(curScreen * width, 0);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public int getCurScreen() {
		return curScreen;
	}

	/** Sets the current screen at once, without scrolling there. */
	public void setCurrentScreenIndex(int index) {
		// Clamped to 0 through childCount - 1; with no children the min gives -1 and the max turns
		// it into 0.
		curScreen = Math.max(0, Math.min(index, getChildCount() - 1));
	}

	public void snapToScreen(int whichScreen) {
		curScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = curScreen * getWidth() - getScrollX();
		// The duration in ms equals the distance in px, so 720 px takes 720 ms; with a delta of 0
		// the listeners below are still told.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		if (onScreenChangeListener != null) {
			onScreenChangeListener.onScreenChange(curScreen);
		}
		if (onScreenChangeListenerDataLoad != null) {
			onScreenChangeListenerDataLoad.onScreenChange(curScreen);
		}
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		onScreenChangeListener = listener;
	}

	public void setOnScreenChangeListenerDataLoad(OnScreenChangeListenerDataLoad listener) {
		onScreenChangeListenerDataLoad = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			// A touch-down while a snap is still running is taken at once, so the moving page can
			// be caught.
			dragging = !scroller.isFinished();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			downX = lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// The offset grows as the finger moves left: a 30 px move left raises scrollX by 30
			// and shows more of the next screen.
			scrollBy((int) (lastX - ev.getX()), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = ev.getX() - downX;
			// With width 720 the threshold is 180 px: dx of -200 goes to the next screen, 100
			// springs back; snapToScreen clamps past either end.
			snapToScreen(dx < -getWidth() / 4f ? curScreen + 1 : dx > getWidth() / 4f ? curScreen - 1 : curScreen);
			dragging = false;
			break;
		}
		// Returning true keeps the rest of the gesture's move and up events coming here.
		return true;
	}
}
