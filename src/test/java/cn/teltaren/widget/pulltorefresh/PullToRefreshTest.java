/*
 * Robolectric tests for pull-to-refresh: drag() feeds a synthetic vertical gesture to a view, and
 * each test counts listener calls to check which drags start a refresh under each mode and while a
 * refresh is still running.
 */
package cn.teltaren.widget.pulltorefresh;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.xxt.widget.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshTest {

	/**
	 * JUnit builds a new instance per test method, so each test gets its own set-up Activity as
	 * view context.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** A finger put down at fromY and lifted at toY, moving in steps. */
	private static void drag(View view, float fromY, float toY) {
		// One downTime for the whole gesture, and each event's time rises by 1 ms, so the events
		// read as a single ordered drag.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps: from 100 to 900 each adds 80 px, and step 10 lands exactly on toY.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void pullCallsTheListenerOnlyInTheDirectionsTheModeAllows() {
		final List<String> calls = new ArrayList<String>();
		MyPullToRefreshListView list = new MyPullToRefreshListView(activity);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		list.setMode(Mode.PULL_FROM_END);
		drag(list, 100, 900);
		assertEquals(0, calls.size());
		drag(list, 900, 100);
		assertEquals("[up]", calls.toString());

		// The pull-up refresh is still running; completing it lets the next drag start a new one.
		list.onRefreshComplete();
		list.setMode(Mode.BOTH);
		drag(list, 100, 900);
		assertEquals("[up, down]", calls.toString());

		list.onRefreshComplete();
		// DISABLED ignores the drag, so the count stays at the two earlier calls.
		list.setMode(Mode.DISABLED);
		drag(list, 100, 900);
		assertEquals(2, calls.size());
	}

	@Test
	public void shortPullOrPullWhileRefreshingDoesNotRefresh() {
		final int[] refreshes = { 0 };
		PullToRefreshScrollView view = new PullToRefreshScrollView(activity);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshes[0]++;
			}
		});
		// A 30 px drag is too short to start a refresh.
		drag(view, 100, 130);
		assertEquals(0, refreshes[0]);
		drag(view, 100, 900);
		assertEquals(1, refreshes[0]);
		// The first refresh was never completed, so this full drag must not start another.
		drag(view, 100, 900);
		assertEquals(1, refreshes[0]);
		view.onRefreshComplete();
		drag(view, 100, 900);
		assertEquals(2, refreshes[0]);
	}
}
