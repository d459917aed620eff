package cn.teltaren.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView used as the refreshable view of a pull-to-refresh screen.
 */
public class SwipeScrollView extends ScrollView {

	/**
	 * Behaves exactly as a ScrollView; only the type differs.
	 */
	public SwipeScrollView(Context context) {
		super(context);
	}

	public SwipeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
