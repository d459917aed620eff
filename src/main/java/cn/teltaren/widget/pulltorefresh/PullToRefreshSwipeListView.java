/*
 * Swaps the list inside the pull-to-refresh list for a SwipeListView, so rows can be swiped open
 * while the list still refreshes on a pull.
 */
package cn.teltaren.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh list whose rows can be swiped open (a {@link SwipeListView}).
 */
public class PullToRefreshSwipeListView extends PullToRefreshListView {

	public PullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeListView lv = new SwipeListView(context);
		// Setting the framework list id lets lookups by android.R.id.list find this list.
		lv.setId(android.R.id.list);
		return lv;
	}
}
