/*
 * Drives the vote list as a logged-in parent against a local platform that answers command 100141
 * with one open vote and one ended vote. It then checks the request type, the hidden tab group,
 * and the BrowserActivity intents that each row's buttons start, with identity parameters added to
 * the vote URL.
 */
package cn.teltaren.xxt.ui.vote;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.ui.BrowserActivity;
import settings.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 投票：家长看到老师发起的投票，进行中的“去投票”打开带身份的投票页，已结束的只能查看。 */
@RunWith(RobolectricTestRunner.class)
public class FoundVoteJobTest {

	/**
	 * Runs after each test so that the parent login set inside a test does not carry into later
	 * tests.
	 */
	@After
	public void logOut() {
		LoggedInUser.out();
	}

	@Test
	public void parentSeesVotesAndOpensTheOpenOneWithIdentity() throws Exception {
		LoggedInUser.parent();
		try (LocalPlatform platform = new LocalPlatform().reply("100141", "{\"state\":1,\"cmd\":100141,\"items\":["
				+ "{\"id\":\"901\",\"title\":\"春游地点投票\",\"status\":1,\"voted\":0,\"count\":\"12\",\"created\":\"王老师\","
				+ "\"url\":\"http://127.0.0.1/vote/901.html\",\"dt\":1431400000000},"
				+ "{\"id\":\"900\",\"title\":\"校服款式\",\"status\":2,\"voted\":1,\"count\":\"30\",\"created\":\"王老师\","
				+ "\"url\":\"http://127.0.0.1/vote/900.html?v=1\",\"dt\":1431300000000}]}")) {
			VoteListActivity votes = Robolectric.buildActivity(VoteListActivity.class).setup().get();
			// The list fills only after the platform reply arrives, so the checks wait until both
			// items are in the adapter.
			LocalPlatform.waitFor(() -> votes.adapter.getCount() == 2);
			assertEquals(1, platform.sent("100141").json().getInt("type"));
			assertEquals(View.GONE, votes.tabGroup.getVisibility());

			View open = votes.adapter.getView(0, null, votes.listView);
			open.findViewById(R.id.vote_go_btn).performClick();
			Intent page = shadowOf(votes).getNextStartedActivity();
			assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
			// This vote URL has no query, so the identity parameters start with '?'. The ended
			// vote below already has ?v=1, so its parameters follow '&'.
			assertEquals("http://127.0.0.1/vote/901.html?CityId=sd&UserId=205&RoleType=2&Session=s-found", page.getStringExtra("url"));
			assertEquals("春游地点投票", page.getStringExtra("title"));

			View ended = votes.adapter.getView(1, null, votes.listView);
			// The ended vote (status 2) has no go button, so only its check button opens the page.
			assertEquals(View.GONE, ended.findViewById(R.id.vote_go_btn).getVisibility());
			ended.findViewById(R.id.vote_check_btn).performClick();
			assertEquals("http://127.0.0.1/vote/900.html?v=1&CityId=sd&UserId=205&RoleType=2&Session=s-found",
					shadowOf(votes).getNextStartedActivity().getStringExtra("url"));
		}
	}
}
