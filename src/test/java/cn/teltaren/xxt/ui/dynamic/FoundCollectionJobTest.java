/*
 * Drives the collection screens under Robolectric, with a LocalPlatform that answers command 10041
 * with two topics. One test walks from the list of collection kinds into the topic list and opens
 * a topic's detail. The other narrows the topic list with the search box. Each test logs a parent
 * in first, and logOut clears that login after every test so the next one starts signed out.
 */
package cn.teltaren.xxt.ui.dynamic;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.ui.circle.square.SquareCommentDetailActivity;
import cn.teltaren.xxt.ui.collection.MyCollectionActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 我的收藏：收藏类型里的“话题收藏”列出收藏的话题（新的在前），点话题打开它的详情。 */
@RunWith(RobolectricTestRunner.class)
public class FoundCollectionJobTest {

	@After
	public void logOut() {
		LoggedInUser.out();
	}

	@Test
	public void collectedTopicsListNewestFirstAndOpen() throws Exception {
		LoggedInUser.parent();
		// Topic 502 has the larger dt (1431400000000 against 1431300000000). With newest first,
		// 502 is the row the later click on the first topic opens.
		try (LocalPlatform platform = new LocalPlatform().reply("10041", "{\"state\":1,\"cmd\":10041,\"circleUsers\":12,\"items\":["
				+ "{\"id\":501,\"title\":\"如何培养阅读习惯\",\"content\":\"每天睡前读二十分钟\",\"userName\":\"王老师\",\"dt\":\"1431300000000\"},"
				+ "{\"id\":502,\"title\":\"暑假安全\",\"content\":\"注意防溺水\",\"userName\":\"张老师\",\"dt\":\"1431400000000\"}]}")) {
			MyCollectionActivity kinds = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
			ListView kindRows = kinds.findViewById(settings.cn.qtone.xxt.R.id.lv_collection);
			kindRows.performItemClick(null, 0, 0); // 话题收藏
			Intent topics = shadowOf(kinds).getNextStartedActivity();
			// The started intent is resolved through the package manager instead of being read
			// from its component, so the check holds whether or not the intent names its class
			// directly.
			ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(topics, 0);
			assertEquals(MyColletionActivity.class.getName(), target.activityInfo.name);

			MyColletionActivity list = Robolectric.buildActivity(MyColletionActivity.class, topics).setup().get();
			// The test goes on only once both reply items are in linkedList, because before that
			// the adapter may still be null.
			LocalPlatform.waitFor(() -> list.adapter != null && list.linkedList.size() == 2);
			// The topic request must carry circleId 5, so the value is checked on what was sent,
			// not on the reply.
			assertEquals(5, platform.sent("10041").json().getInt("circleId"));
			ListView rows = list.listview.getRefreshableView();
			// Header rows come before the topics in the list view, so the first topic sits at
			// index getHeaderViewsCount().
			rows.performItemClick(null, rows.getHeaderViewsCount(), 0); // the first topic shown
			Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
			assertEquals(SquareCommentDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(502, ((CampusNews) detail.getSerializableExtra("CampusNews")).getId());
		}
	}

	@Test
	public void collectedTopicsAreFoundByTheWordsTypedInTheSearchBox() throws Exception {
		LoggedInUser.parent();
		try (LocalPlatform platform = new LocalPlatform().reply("10041", "{\"state\":1,\"cmd\":10041,\"circleUsers\":12,\"items\":["
				+ "{\"id\":501,\"title\":\"如何培养阅读习惯\",\"content\":\"每天睡前读二十分钟\",\"userName\":\"王老师\",\"dt\":\"1431300000000\"},"
				+ "{\"id\":502,\"title\":\"暑假安全\",\"content\":\"注意防溺水\",\"userName\":\"张老师\",\"dt\":\"1431400000000\"}]}")) {
			MyColletionActivity list = Robolectric.buildActivity(MyColletionActivity.class).setup().get();
			// settled() is awaited as well, so no reply is still being handled when the search
			// text changes the rows.
			LocalPlatform.waitFor(() -> list.adapter != null && list.linkedList.size() == 2 && platform.settled());
			android.widget.EditText search = list.findViewById(homecircles.cn.teltaren.xxt.R.id.et_search);
			// Only topic 501's content contains the typed words, so exactly one row remains after
			// the headers and the click opens 501.
			search.setText("读二十分钟");
			ListView rows = list.listview.getRefreshableView();
			assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount());
			rows.performItemClick(null, rows.getHeaderViewsCount(), 0); // the topic found
			Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
			assertEquals(501, ((CampusNews) detail.getSerializableExtra("CampusNews")).getId());
		}
	}
}
