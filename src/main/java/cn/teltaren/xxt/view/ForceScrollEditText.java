package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Multi-line EditText that keeps scrolling its own text when it sits inside a ScrollView: while
 * the text can scroll, the parent is asked not to take the touch.
 */
public class ForceScrollEditText extends EditText {

	public ForceScrollEditText(Context context) {
		super(context);
	}

	public ForceScrollEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only text that can scroll keeps the touch. Otherwise the parent ScrollView scrolls as
		// usual.
		if (getParent() != null && (canScrollVertically(1) || canScrollVertically(-1))) {
			int action = event.getActionMasked();
			// On up or cancel, interception is allowed again so the parent gets the next gesture.
			getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(event);
	}
}
