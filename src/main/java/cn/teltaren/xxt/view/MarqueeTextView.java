package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line TextView whose text runs from the right edge to the left until stopped; after each
 * full pass the callback gets the number of passes so far.
 */
public class MarqueeTextView extends TextView implements Runnable {

	public interface scrollCallbackInterface {
		void scrollCallback(int count);
	}

	/** Pixels moved per step, and the step interval in ms. */
	private static final int STEP = 2, DELAY = 20;

	private int x;
	private int count;
	private boolean running;
	private scrollCallbackInterface callback;

	public MarqueeTextView(Context context) {
		this(context, null);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
	}

	/** Puts the text just beyond the right edge and clears the pass count. */
	public void startFor0() {
		// A negative scroll moves the text right by the view's width, so it starts just off the
		// right edge.
		x = -getWidth();
		count = 0;
		scrollTo(x, 0);
	}

	public void startScroll() {
		running = true;
		// Clearing first keeps repeated starts from running two loops at double speed.
		removeCallbacks(this);
		post(this);
	}

	public void stopScroll() {
		running = false;
		removeCallbacks(this);
	}

	public void setCallback(scrollCallbackInterface callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		x += STEP;
		scrollTo(x, 0);
		// A pass ends once the scroll passes the text's width. For a 200 px view and 300 px of
		// text, that is 250 steps, about 5 s.
		if (x >= getPaint().measureText(getText().toString())) {
			x = -getWidth();
			count++;
			if (callback != null) {
				callback.scrollCallback(count);
			}
		}
		// Checked after the step, so a stopScroll from the callback ends the loop.
		if (running) {
			postDelayed(this, DELAY);
		}
	}
}
