/*
 * Tests questionnaires and rewards. The list loads from "100712". Tapping an ended entry starts
 * nothing. Tapping an open entry starts BrowserActivity for a result, with the entry's URL plus
 * city, user, role type, session and status parameters. Returning RESULT_OK reloads the list,
 * which then shows the newer reply. The reward-record button opens RewardRecordListActivity, which
 * loads "100713" and shows the newest record first. LoggedInUser.parent() sets the user in each
 * test, and logOut clears it afterwards.
 */
package cn.teltaren.xxt.ui.questionnaire;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.bean.questionnaire.QuestionnaireBean;
import cn.teltaren.xxt.bean.questionnaire.RewardRecordBean;
import cn.teltaren.xxt.ui.BrowserActivity;
import settings.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 问卷与奖励：进行中的问卷打开带身份的答卷页，答完回来列表重新加载；奖励记录按时间新的在前。 */
@RunWith(RobolectricTestRunner.class)
public class FoundQuestionnaireJobTest {

	/**
	 * The two entries differ in status (1 for open, 2 for ended) and in dt; the open one comes
	 * first in the reply.
	 */
	private static final String OPEN = "{\"title\":\"家长满意度调查\",\"status\":1,\"url\":\"http://127.0.0.1/q/31\",\"dt\":1431400000000}";
	private static final String ENDED = "{\"title\":\"食堂意见征集\",\"status\":2,\"url\":\"http://127.0.0.1/q/30\",\"dt\":1431300000000}";

	@After
	public void logOut() {
		LoggedInUser.out();
	}

	@Test
	public void openQuestionnaireIsAnsweredAndTheListReloads() throws Exception {
		LoggedInUser.parent();
		try (LocalPlatform platform = new LocalPlatform()
				.reply("100712", "{\"state\":1,\"cmd\":100712,\"items\":[" + OPEN + "," + ENDED + "]}")) {
			QuestionnaireListActivity list = Robolectric.buildActivity(QuestionnaireListActivity.class).setup().get();
			LocalPlatform.waitFor(() -> list.adapter.getCount() == 2);
			// Header views of the pull-to-refresh list shift row positions, so the clicks add
			// getHeaderViewsCount to reach items 0 and 1.
			ListView rows = ((PullToRefreshListView) list.findViewById(R.id.questionnaire_listview)).getRefreshableView();

			rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0); // the ended one
			assertNull(shadowOf(list).getNextStartedActivity());
			rows.performItemClick(null, rows.getHeaderViewsCount(), 0); // the open one
			Intent page = shadowOf(list).getNextStartedActivityForResult().intent;
			assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
			// Traced: the open entry's url, then CityId sd, UserId 205, RoleType 2 and Session
			// s-found from the parent user, then the entry's own status 1.
			assertEquals("http://127.0.0.1/q/31?CityId=sd&UserId=205&RoleType=2&Session=s-found&status=1", page.getStringExtra("url"));

			// The reply is replaced before the result comes back, so the reload can be told apart
			// from the first load: item 0 now has status 2.
			platform.reply("100712", "{\"state\":1,\"cmd\":100712,\"items\":[" + OPEN.replace("\"status\":1", "\"status\":2") + "," + ENDED + "]}");
			shadowOf(list).receiveResult(page, Activity.RESULT_OK, null);
			// Waits on the count and the changed status together, since the count alone is 2 both
			// before and after the reload.
			LocalPlatform.waitFor(() -> list.adapter.getCount() == 2 && ((QuestionnaireBean) list.adapter.getItem(0)).getStatus() == 2);
		}
	}

	@Test
	public void rewardRecordsListNewestFirst() throws Exception {
		LoggedInUser.parent();
		try (LocalPlatform platform = new LocalPlatform()
				.reply("100712", "{\"state\":1,\"cmd\":100712,\"items\":[" + OPEN + "]}")
				.reply("100713", "{\"state\":1,\"cmd\":100713,\"items\":[{\"title\":\"三月问卷奖励\",\"status\":\"已发放\",\"dt\":1425000000},"
						+ "{\"title\":\"五月问卷奖励\",\"status\":\"待发放\",\"dt\":1431400000}]}")) {
			QuestionnaireListActivity list = Robolectric.buildActivity(QuestionnaireListActivity.class).setup().get();
			LocalPlatform.waitFor(() -> list.adapter.getCount() == 1);
			list.findViewById(R.id.questionnaire_reward_record_btn).performClick();
			Intent open = shadowOf(list).getNextStartedActivity();
			assertEquals(RewardRecordListActivity.class.getName(), open.getComponent().getClassName());

			RewardRecordListActivity rewards = Robolectric.buildActivity(RewardRecordListActivity.class, open).setup().get();
			LocalPlatform.waitFor(() -> rewards.adapter.getCount() == 2);
			assertEquals("五月问卷奖励", ((RewardRecordBean) rewards.adapter.getItem(0)).getTitle());
			assertEquals("三月问卷奖励", ((RewardRecordBean) rewards.adapter.getItem(1)).getTitle());
		}
	}
}
