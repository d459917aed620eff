/*
 * Loads the published activity list through HuoDongListActivity against canned platform replies,
 * taps rows and checks the BrowserActivity intent each tap starts. A logged-in parent is set up
 * per test and logged out afterwards. The tests cover three addresses: one that needs login, which
 * gets identity parameters; one with a {token} placeholder, filled from the token request; and one
 * with a plain token parameter, which gets both.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import msg.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 活动：列出平台已发布的活动（新的在前），点活动打开它的网页；需要登录的带上身份，带 {token} 的先一键登录换来令牌。 */
@RunWith(RobolectricTestRunner.class)
public class FoundActivitiesJobTest {

	/**
	 * Three items, but h0 is unpublished and is dropped even though it has the newest updateTime
	 * (300). The two rows left are ordered by updateTime descending: h1 (200) first, then h2
	 * (100).
	 */
	private static final String LIST = "{\"state\":1,\"cmd\":10076,\"items\":["
			+ "{\"id\":\"h2\",\"title\":\"编程体验课\",\"url\":\"http://127.0.0.1/hd/2?token={token}\",\"needLogin\":0,\"state\":1,\"isPublish\":\"1\",\"updateTime\":100},"
			+ "{\"id\":\"h1\",\"title\":\"亲子阅读\",\"url\":\"http://127.0.0.1/hd/1?a=1\",\"needLogin\":1,\"state\":1,\"isPublish\":\"1\",\"updateTime\":200},"
			+ "{\"id\":\"h0\",\"title\":\"未发布\",\"url\":\"http://127.0.0.1/hd/0\",\"state\":1,\"isPublish\":\"0\",\"updateTime\":300}]}";

	@After
	public void logOut() {
		// Clears the logged-in user after every test so the next one starts logged out.
		LoggedInUser.out();
	}

	/** Taps the row the list shows for the item. */
	private static void tap(ListView rows, int item) {
		// The list wraps its adapter with header views, so a data item sits at header count plus
		// its index in the wrapped adapter.
		ListAdapter items = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		View row = items.getView(item, null, rows);
		rows.performItemClick(row, rows.getHeaderViewsCount() + item, item);
	}

	private static ListView open(HuoDongListActivity[] screen) throws Exception {
		screen[0] = Robolectric.buildActivity(HuoDongListActivity.class).setup().get();
		ListView rows = ((PullToRefreshListView) screen[0].findViewById(R.id.huodong_listview)).getRefreshableView();
		// Header views are excluded from the count; two rows means the unpublished item was
		// filtered out.
		LocalPlatform.waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() == 2);
		return rows;
	}

	@Test
	public void activityNeedingLoginOpensWithTheUsersIdentity() throws Exception {
		LoggedInUser.parent();
		try (LocalPlatform platform = new LocalPlatform().reply("10076", LIST)) {
			HuoDongListActivity[] screen = new HuoDongListActivity[1];
			ListView rows = open(screen);
			tap(rows, 0); // newest first: 亲子阅读
			Intent page = shadowOf(screen[0]).getNextStartedActivity();
			assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
			assertEquals("亲子阅读", page.getStringExtra("title"));
			// The address already has a query string, so the identity parameters are appended with
			// "&".
			assertEquals("http://127.0.0.1/hd/1?a=1&CityId=sd&UserId=205&RoleType=2&Session=s-found&classId=31&schoolId=7&phone=13800000002",
					page.getStringExtra("url"));
		}
	}

	@Test
	public void activityWithTokenLogsInOnceAndOpensWithTheToken() throws Exception {
		LoggedInUser.parent();
		try (LocalPlatform platform = new LocalPlatform().reply("10076", LIST)
				.reply("10084", "{\"state\":1,\"cmd\":10084,\"token\":\"tk-9\"}")) {
			HuoDongListActivity[] screen = new HuoDongListActivity[1];
			ListView rows = open(screen);
			tap(rows, 1);
			Intent[] page = new Intent[1];
			// The token is fetched asynchronously before the page opens, so the started intent is
			// polled for rather than read once.
			LocalPlatform.waitFor(() -> (page[0] = shadowOf(screen[0]).getNextStartedActivity()) != null);
			// With needLogin 0, only the placeholder is replaced and no identity parameters are
			// added.
			assertEquals("http://127.0.0.1/hd/2?token=tk-9", page[0].getStringExtra("url"));
			assertEquals("编程体验课", page[0].getStringExtra("title"));
		}
	}

	@Test
	public void activityNeedingLoginWithAPlainTokenParameterOpensWithTheTokenAndIdentity() throws Exception {
		LoggedInUser.parent();
		try (LocalPlatform platform = new LocalPlatform().reply("10076", "{\"state\":1,\"cmd\":10076,\"items\":["
				+ "{\"id\":\"h3\",\"title\":\"家长课堂\",\"url\":\"http://127.0.0.1/hd/3?token=\",\"needLogin\":1,\"state\":1,\"isPublish\":\"1\",\"updateTime\":200},"
				+ "{\"id\":\"h1\",\"title\":\"亲子阅读\",\"url\":\"http://127.0.0.1/hd/1?a=1\",\"needLogin\":1,\"state\":1,\"isPublish\":\"1\",\"updateTime\":100}]}")
				.reply("10084", "{\"state\":1,\"cmd\":10084,\"token\":\"tk-9\"}")) {
			HuoDongListActivity[] screen = new HuoDongListActivity[1];
			ListView rows = open(screen);
			tap(rows, 0); // 家长课堂: its address has "token" but no "{token}"
			Intent[] page = new Intent[1];
			LocalPlatform.waitFor(() -> (page[0] = shadowOf(screen[0]).getNextStartedActivity()) != null);
			// The token is written after the empty "token=" and the identity parameters follow,
			// since this item also needs login.
			assertEquals("http://127.0.0.1/hd/3?token=tk-9&CityId=sd&UserId=205&RoleType=2&Session=s-found&classId=31&schoolId=7&phone=13800000002",
					page[0].getStringExtra("url"));
		}
	}
}
