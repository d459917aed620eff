package cn.teltaren.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows slide left under a horizontal swipe to show the part of the row that lies
 * beyond the right edge (rightViewWidth wide, e.g. a delete button). One row is open at a time.
 */
public class SwipeListView extends ListView {

	private int mRightViewWidth;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private View mTouched;
	private boolean mSwiping;
	/** The row that is open now, or null. */
	private View mView;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The default open width is 80 dp, for example 240 px at density 3.
		mRightViewWidth = Math.round(80 * getResources().getDisplayMetrics().density);
	}

	public void setRightViewWidth(int width) {
		mRightViewWidth = width;
	}

	public View getMView() {
		return mView;
	}

	/**
	 * Closes the given row and ignores null. mView is cleared only when the closed row is the open
	 * one.
	 */
	public void hiddenRight(View view) {
		if (view != null) {
			view.scrollTo(0, 0);
		}
		if (view == mView) {
			mView = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			int pos = pointToPosition((int) mDownX, (int) mDownY);
			// pointToPosition counts from the start of the adapter, so the first visible position
			// is subtracted to get the child index.
			mTouched = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
			// A touch on any other row closes the open one, so at most one row stays open.
			if (mView != null && mView != mTouched) {
				hiddenRight(mView);
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
			// Takes a horizontal swipe away from the row's own children.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mSwiping || (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev))) {
			// An open row starts from its full offset, so dragging right closes it. For example,
			// width 240, finger 100 px to the right: 240 - 100 = 140.
			int start = mTouched == mView ? mRightViewWidth : 0;
			int x = Math.max(0, Math.min(mRightViewWidth, start + (int) (mDownX - ev.getX())));
			if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
				mTouched.scrollTo(x, 0);
				return true;
			}
			// the list itself must not take the swipe for a tap or a long press
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			mSwiping = false;
			// Released past half the width, the row opens; otherwise, or on cancel, it closes.
			if (x > mRightViewWidth / 2 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mTouched.scrollTo(mRightViewWidth, 0);
				mView = mTouched;
			} else {
				hiddenRight(mTouched);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// Once true, this stays true until the next DOWN. It needs mostly horizontal movement past
		// the slop over a row.
		mSwiping = mSwiping || (mTouched != null && mRightViewWidth > 0 && dx > mTouchSlop
				&& dx > Math.abs(ev.getY() - mDownY));
		return mSwiping;
	}
}
