package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Banner Gallery: a fling moves exactly one picture, and once startTimer is called it moves one
 * picture to the right every few seconds until stopTimer.
 */
public class GuideGalleryView extends Gallery {

	/**
	 * Milliseconds between automatic moves, and before the first one after startTimer.
	 */
	private static final int SWITCH_TIME = 3000;

	/** Number of real pictures behind a looping adapter; 0 when unknown. */
	int loopSize;

	private final Runnable advance = new Runnable() {
		public void run() {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			// Posts itself again, so the moves continue until stopTimer removes it.
			postDelayed(this, SWITCH_TIME);
		}
	};

	public GuideGalleryView(Context context) {
		super(context);
	}

	public GuideGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right shows the previous picture; a fling missing either event counts as
		// a move right.
		boolean left = e1 != null && e2 != null && e2.getX() > e1.getX();
		onKeyDown(left ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		// A looping adapter repeats the pictures, so the first position jumps one round on.
		if (getSelectedItemPosition() == 0 && loopSize > 0) {
			setSelection(loopSize);
		}
		// Returning true without calling super drops the fling's momentum, so only one picture
		// moves.
		return true;
	}

	public void startTimer() {
		// Clearing first keeps repeated startTimer calls from running two chains at double speed.
		removeCallbacks(advance);
		postDelayed(advance, SWITCH_TIME);
	}

	public void stopTimer() {
		removeCallbacks(advance);
	}
}
