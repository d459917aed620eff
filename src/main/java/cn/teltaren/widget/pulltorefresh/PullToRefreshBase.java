/*
 * Turns vertical drags on a wrapped view into refresh requests. Touch events flow through
 * onInterceptTouchEvent and onTouchEvent, which share mInitialY and mDragging; startDragIfReady
 * picks the direction into mCurrentMode, and a release past the threshold moves mState to
 * REFRESHING and calls the listener. setState is the one place state changes, notifying the pull
 * listener and updating labels through refreshLabels; touches are ignored while refreshing, so
 * callers must call onRefreshComplete.
 */
package cn.teltaren.widget.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout holding a refreshable view between a header and a footer label. Dragging the
 * view down at its top (or up at its bottom) past a threshold and letting go starts a refresh
 * in that direction, if the mode allows it; onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Which ends may start a refresh; permitsStart and permitsEnd let BOTH answer yes to either.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	/** A pull moves the label by half the finger's distance. */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final LoadingLayout mHeader, mFooter;
	/**
	 * mThreshold is 60 dp in pixels, e.g. 120 px at density 2; mTouchSlop is the platform's
	 * minimum drag distance.
	 */
	private final int mTouchSlop, mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	/**
	 * Direction of the current or last drag, separate from mMode, which only sets what is allowed;
	 * it picks header or footer and which listener callback runs.
	 */
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private float mInitialY;
	private boolean mDragging;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private OnPullEventListener<T> mOnPullEventListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = Math.round(60 * getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context, "下拉刷新");
		mFooter = new LoadingLayout(context, "上拉加载更多");
		// Called from this constructor, before any subclass field initializers run, so
		// implementations must not depend on their own instance fields.
		mRefreshableView = createRefreshableView(context, attrs);
		// super.addView skips the override below, which would route children into the refreshable
		// view.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The view sits in a frame of its own, so callers can lay an empty view over it through its parent.
		FrameLayout frame = new FrameLayout(context);
		frame.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Height 0 with weight 1 lets the frame take whatever space the labels leave.
		super.addView(frame, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Children given in a layout file go into the refreshable view, as in a plain ScrollView. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void onRefreshComplete() {
		// Ignored outside REFRESHING, so a late call can't cancel a drag in progress.
		if (mState == State.REFRESHING) {
			setState(State.RESET);
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		// Setting one listener kind clears the other, so at most one receives refreshes.
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	/** The labels of the header (includeStart) and/or the footer (includeEnd). */
	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				// Fields change directly; a hidden label picks up the new text the next time it is
				// shown.
				for (LoadingLayout l : layouts(includeStart, includeEnd)) l.mPull = label;
				refreshLabels();
			}

			public void setRefreshingLabel(CharSequence label) {
				for (LoadingLayout l : layouts(includeStart, includeEnd)) l.mRefreshing = label;
				refreshLabels();
			}

			public void setReleaseLabel(CharSequence label) {
				for (LoadingLayout l : layouts(includeStart, includeEnd)) l.mRelease = label;
				refreshLabels();
			}
		};
	}

	public void setLastUpdatedLabel(CharSequence label) {
		// Shared by header and footer; null drops the second line.
		mHeader.mLastUpdated = mFooter.mLastUpdated = label;
		refreshLabels();
	}

	public void setPullLabel(CharSequence label, Mode mode) {
		// DISABLED maps to no layouts, so the call changes nothing.
		getLoadingLayoutProxy(mode.permitsStart(), mode.permitsEnd()).setPullLabel(label);
	}

	public void setRefreshingLabel(CharSequence label, Mode mode) {
		getLoadingLayoutProxy(mode.permitsStart(), mode.permitsEnd()).setRefreshingLabel(label);
	}

	public void setReleaseLabel(CharSequence label, Mode mode) {
		getLoadingLayoutProxy(mode.permitsStart(), mode.permitsEnd()).setReleaseLabel(label);
	}

	public void setLoadingDrawable(Drawable drawable, Mode mode) {
		for (LoadingLayout l : layouts(mode.permitsStart(), mode.permitsEnd())) {
			l.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}

	private LoadingLayout[] layouts(boolean start, boolean end) {
		return start && end ? new LoadingLayout[] { mHeader, mFooter }
				: start ? new LoadingLayout[] { mHeader } : end ? new LoadingLayout[] { mFooter } : new LoadingLayout[0];
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, touches pass to the child, so no second refresh starts before
		// onRefreshComplete.
		if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mInitialY = event.getY();
			mDragging = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
			// Once this returns true the gesture is taken from the child, and later moves arrive
			// in onTouchEvent.
			startDragIfReady(event.getY() - mInitialY);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mDragging = false;
			// Returning true keeps the following MOVE and UP events coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mInitialY;
			if (mDragging || startDragIfReady(dy)) {
				// The pull is the distance toward the active end, halved: with a 120 px threshold,
				// a 250 px drag gives 125 and reaches RELEASE_TO_REFRESH, while 200 px gives 100
				// and stays PULL_TO_REFRESH.
				float pulled = (mCurrentMode == Mode.PULL_FROM_START ? dy : -dy) / FRICTION;
				// Moving back under the threshold returns to PULL_TO_REFRESH, so releasing then
				// resets instead of refreshing.
				setState(pulled >= mThreshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// CANCEL never refreshes, even past the threshold.
				if (mState == State.RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
					setState(State.REFRESHING);
					// State is set first, so the listener already sees REFRESHING and may call
					// onRefreshComplete at once.
					callRefreshListener();
				} else {
					setState(State.RESET);
				}
			}
			return true;
		}
		return false;
	}

	/** A drag starts when the finger passed the touch slop and the view can't scroll further that way. */
	private boolean startDragIfReady(float dy) {
		// canScrollVertically(-1) false means the view is at its top, (1) false means at its
		// bottom; a move within the slop either way leaves mDragging unchanged.
		if (dy > mTouchSlop && mMode.permitsStart() && !mRefreshableView.canScrollVertically(-1)) {
			mCurrentMode = Mode.PULL_FROM_START;
			mDragging = true;
		} else if (dy < -mTouchSlop && mMode.permitsEnd() && !mRefreshableView.canScrollVertically(1)) {
			mCurrentMode = Mode.PULL_FROM_END;
			mDragging = true;
		}
		return mDragging;
	}

	private void callRefreshListener() {
		// The simple listener takes precedence; with neither set, the state still becomes
		// REFRESHING.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void setState(State state) {
		// Repeated states are dropped, so the pull listener fires once per change rather than on
		// each MOVE.
		if (state == mState) {
			return;
		}
		mState = state;
		if (mOnPullEventListener != null) {
			mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
		}
		refreshLabels();
	}

	private void refreshLabels() {
		// Only the label for mCurrentMode can show; the other is hidden.
		LoadingLayout active = mCurrentMode == Mode.PULL_FROM_START ? mHeader : mFooter;
		mHeader.show(mState, active == mHeader);
		mFooter.show(mState, active == mFooter);
	}

	/** The header or footer: one label line for the state, and the last-updated line if set. */
	private static class LoadingLayout extends TextView {
		/**
		 * mPull comes from the constructor; mLastUpdated stays null until set.
		 */
		CharSequence mPull, mRefreshing = "正在加载...", mRelease = "松开立即刷新", mLastUpdated;

		LoadingLayout(Context context, CharSequence pullLabel) {
			super(context);
			mPull = pullLabel;
			setGravity(Gravity.CENTER);
			int pad = Math.round(12 * getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			setVisibility(GONE);
		}

		void show(State state, boolean active) {
			// RESET hides both labels, so header and footer take no space when idle.
			if (!active || state == State.RESET) {
				setVisibility(GONE);
				return;
			}
			CharSequence label = state == State.REFRESHING ? mRefreshing
					: state == State.RELEASE_TO_REFRESH ? mRelease : mPull;
			if (label == null) label = "";
			// The last-updated text goes on a second line when set.
			setText(mLastUpdated == null ? label : label + "\n" + mLastUpdated);
			setVisibility(VISIBLE);
		}
	}
}
