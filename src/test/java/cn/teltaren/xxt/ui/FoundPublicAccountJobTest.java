/*
 * Drives the public-account screens under Robolectric against a LocalPlatform that answers each
 * platform command with canned JSON, and checks what each screen shows, starts and sends. The
 * first test goes from the category list to an account's introduction and follows it. The second
 * drags an empty news list up and then down and counts its requests. The third puts a received
 * message into the message store and opens it from the account's message list into a browser page.
 * Every test logs the parent in first, and the teardown clears the shared account and message and
 * logs out.
 */
package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.PublicCountDetailsList;
import cn.teltaren.xxt.db.MsgDBHelper;
import contacts.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 公众号：按类别列出公众号（新的在前），点开介绍后关注；已收到的公众号消息列在其消息列表里，点消息打开网页。 */
@RunWith(RobolectricTestRunner.class)
public class FoundPublicAccountJobTest {

	/**
	 * Contacts_Utils fields are static and carry the chosen account from screen to screen, so one
	 * test's choice would otherwise reach the next.
	 */
	@After
	public void logOut() {
		Contacts_Utils.mPublicCountDetailsList = null;
		Contacts_Utils.mChatMessage = null;
		LoggedInUser.out();
	}

	@Test
	public void listsAccountsOfTheFirstCategoryAndFollowsOne() throws Exception {
		LoggedInUser.parent();
		// The category reply lists ids "3" and "4"; the account reply lists id 36 first but gives
		// id 35 the later dt (1431400000000 against 1431300000000).
		try (LocalPlatform platform = new LocalPlatform()
				.reply("10027", "{\"state\":1,\"cmd\":10027,\"items\":[{\"id\":\"3\",\"name\":\"教育\"},{\"id\":\"4\",\"name\":\"生活\"}]}")
				.reply("10028", "{\"state\":1,\"cmd\":10028,\"items\":["
						+ "{\"id\":36,\"name\":\"健康饮食\",\"following\":\"1\",\"official\":\"0\",\"dt\":\"1431300000000\"},"
						+ "{\"id\":35,\"name\":\"山东校讯通\",\"following\":\"0\",\"official\":\"0\",\"remarks\":\"家校互动资讯\",\"dt\":\"1431400000000\"}]}")
				.reply("10029", "{\"state\":1,\"cmd\":10029,\"msg\":\"ok\"}")) {
			Intent open = new Intent(RuntimeEnvironment.getApplication(), PublicAccountActivity.class).putExtra("groupType", 22);
			PublicAccountActivity list = Robolectric.buildActivity(PublicAccountActivity.class, open).setup().get();
			// The list fills only after the replies arrive, so the adapter is read only once it
			// exists.
			LocalPlatform.waitFor(() -> list.mPublicCountDetailsAdapter != null);

			// Accounts are asked for the first category only: "3", not "4".
			assertEquals("3", platform.sent("10028").json().getString("categoryId"));
			assertEquals(2, list.mPublicCountDetailsAdapter.getCount());
			// Although 山东校讯通 comes second in the reply, it is row 0 because its dt is the later
			// one.
			PublicCountDetailsList newest = (PublicCountDetailsList) list.mPublicCountDetailsAdapter.getItem(0);
			assertEquals("山东校讯通", newest.getName());

			// ListView positions count header views, so the first data row sits at
			// getHeaderViewsCount().
			list.mlistview.performItemClick(null, list.mlistview.getHeaderViewsCount(), 0); // the first account's row
			Intent intro = shadowOf(list).getNextStartedActivity();
			assertEquals(PublicAccountIntroduceActivity.class.getName(), intro.getComponent().getClassName());
			// The click stores the chosen account in the static field as well as starting the
			// introduction, which reads it from there.
			assertEquals(35, Contacts_Utils.mPublicCountDetailsList.getId());

			PublicAccountIntroduceActivity account = Robolectric.buildActivity(PublicAccountIntroduceActivity.class, intro).setup().get();
			assertEquals("家校互动资讯", ((TextView) account.findViewById(R.id.public_account_intro_content_id)).getText().toString());
			View follow = account.findViewById(R.id.public_account_intro_guanzhu_id);
			View unfollow = account.findViewById(R.id.public_account_intro_cancel_guanzhu_id);
			// Account 35 arrived with following "0", so the follow button is the one shown.
			assertEquals(View.VISIBLE, follow.getVisibility());
			follow.performClick();
			// Following asks for confirmation first; only the dialog's positive button sends the
			// request.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The unfollow button appears only once the follow reply is handled, so it marks the
			// request as done.
			LocalPlatform.waitFor(() -> unfollow.getVisibility() == View.VISIBLE);

			assertEquals(35, platform.sent("10029").json().getInt("pubId"));
			assertEquals(1, platform.sent("10029").json().getInt("follow"));
			assertEquals(View.GONE, follow.getVisibility());
			// The shared account is updated in place, so later screens reading it see following
			// "1".
			assertEquals("1", Contacts_Utils.mPublicCountDetailsList.getFollowing());
		}
	}

	/** A finger drags the list from y0 to y1. */
	private static void drag(View pull, int y0, int y1) {
		// Every event shares down time t, and event time rises by 1 ms per step; the ten moves
		// split the distance evenly, so 900 to 100 gives y = 820, 740, …, 100, always at x 50.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 50, y1, 0));
	}

	@Test
	public void aPullUpOnAnEmptyNewsListStillLetsItBePulledDown() throws Exception {
		LoggedInUser.parent();
		// The news command answers with an empty items list on every call.
		try (LocalPlatform platform = new LocalPlatform().reply("100711", "{\"state\":1,\"cmd\":100711,\"items\":[]}")) {
			Intent open = new Intent(RuntimeEnvironment.getApplication(), ZiXunMessListActivity.class)
					.putExtra("title", "资讯").putExtra("id", 4); // as PublicAccountListFragment opens it
			ZiXunMessListActivity news = Robolectric.buildActivity(ZiXunMessListActivity.class, open).setup().get();
			// Waits for the first load to finish before dragging, so only the drags' requests are
			// added.
			LocalPlatform.waitFor(platform::settled);
			View pull = news.findViewById(R.id.zixunlipin_main_refresh_id);
			drag(pull, 900, 100); // up: with no news shown there is no older page to ask for
			drag(pull, 100, 900); // down: the list loads again
			LocalPlatform.waitFor(platform::settled);
			// Two requests: the one made on opening and the one from the pull down; the pull up
			// adds none.
			assertEquals(2, platform.requests("100711").size());
		}
	}

	@Test
	public void receivedMessagesOfAnAccountListAndOpenTheirPage() throws Exception {
		LoggedInUser.parent();
		// Sender and group 35 match the account opened below, and receiver "205" is the logged-in
		// parent.
		ChatMessage received = new ChatMessage();
		received.setMsgId("p-7001");
		received.setSenderId(35);
		received.setReceiverId("205");
		received.setGroupId("35");
		received.setTitle("期中考试安排");
		received.setContent("下周三起期中考试");
		received.setUrl("http://127.0.0.1/public/7001.html");
		AtomicBoolean stored = new AtomicBoolean();
		// The insert reports through the callback; the test waits for it so the message list later
		// reads a stored row.
		MsgDBHelper.getInstance().insertMsgList(Collections.singletonList(received),
				(url, cmd, json, code) -> stored.set(true), "", "", null, 0);
		LocalPlatform.waitFor(stored::get);

		// The introduction screen is opened without extras and reads the account from this static
		// field, the way the list's click leaves it.
		Contacts_Utils.mPublicCountDetailsList = JsonUtil.parseObject("{\"id\":35,\"name\":\"山东校讯通\",\"following\":\"1\","
				+ "\"official\":\"0\",\"remarks\":\"家校互动资讯\",\"dt\":\"1431400000000\"}", PublicCountDetailsList.class);
		PublicAccountIntroduceActivity account = Robolectric.buildActivity(PublicAccountIntroduceActivity.class).setup().get();
		// The account's id and name go on as the message list's "id" and "title" extras.
		account.findViewById(R.id.public_account_intro_linear_id).performClick();
		Intent messages = shadowOf(account).getNextStartedActivity();
		assertEquals(PublicAccountMessListActivity.class.getName(), messages.getComponent().getClassName());
		assertEquals(35, messages.getIntExtra("id", 0));
		assertEquals("山东校讯通", messages.getStringExtra("title"));

		PublicAccountMessListActivity list = Robolectric.buildActivity(PublicAccountMessListActivity.class, messages).setup().get();
		ListView rows = list.mRefreshListView.getRefreshableView();
		assertEquals(1, list.mPublicAccountMessListAdapter.getCount());
		assertEquals("期中考试安排", list.mPublicAccountMessListAdapter.getItem(0).getTitle());
		// A message row opens BrowserActivity with that message's url and title.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0); // the message's row
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1/public/7001.html", page.getStringExtra("url"));
		assertEquals("期中考试安排", page.getStringExtra("title"));
	}
}
