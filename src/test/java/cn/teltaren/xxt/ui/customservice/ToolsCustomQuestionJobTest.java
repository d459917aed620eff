/*
 * Runs the customer-service help screens under Robolectric against a LocalPlatform that answers
 * each command with a canned JSON reply and records what is sent. Each test logs in with
 * LoggedInUser.as(p, ROLE) against that platform before registering replies, and logs out in
 * @After. Screens are reached by resolving the Intents that earlier screens start, so routing by
 * action is checked along with content. Requests are read back as JSON bodies per command. The
 * page field shows paging, isAnswer shows filtering, and toasts show which message text comes from
 * the reply and which from the app.
 */
package cn.teltaren.xxt.ui.customservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.preference.AppPreferences;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.ui.customservice.GZ.GZCustomQuestionDetailsActivity;
import cn.teltaren.xxt.ui.customservice.GZ.GZCustomQuestionMainActivity;
import cn.teltaren.xxt.ui.customservice.GZ.GZCustomQuestionMsgActivity;
import settings.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 客服：帮助反馈页列出常见问题，点开看问题的回复，可转人工客服；“我要提问”进入提问页，问题发给平台并显示平台的答复；
 * “消息”列出已回复的问题。
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsCustomQuestionJobTest {

	/**
	 * The role handed to LoggedInUser.as: user 205 of type 2 in class 31, marked as the default.
	 */
	private static final String ROLE = "{\"userId\":205,\"userType\":2,\"username\":\"李家长\","
			+ "\"classId\":31,\"areaAbb\":\"sd\",\"isDefault\":1}";
	/**
	 * 15 characters long, so it passes the more-than-10-characters rule that
	 * shortQuestionIsNotSent checks with a 5-character question.
	 */
	private static final String QUESTION = "孩子的作业通知为什么收不到了？";

	@After
	public void logOut() {
		LoggedInUser.out();
	}

	/** The help screen as its callers (class transfer, class choice) open it: by the action IntentProjectUtil names. */
	private static GZCustomQuestionMainActivity openHelp() {
		Context app = RuntimeEnvironment.getApplication();
		// Adds CATEGORY_DEFAULT, as startActivity does for implicit Intents, and setPackage keeps
		// resolution inside this app; the assertion then proves the action routes to the help
		// screen.
		Intent help = new Intent(IntentProjectUtil.getActionName(app, IntentStaticString.JXCustomQuestionListActivity).toString())
				.addCategory(Intent.CATEGORY_DEFAULT).setPackage(app.getPackageName());
		assertEquals(GZCustomQuestionMainActivity.class.getName(),
				app.getPackageManager().resolveActivity(help, 0).activityInfo.name);
		return Robolectric.buildActivity(GZCustomQuestionMainActivity.class, help).setup().get();
	}

	/**
	 * Walks the whole flow from one help screen. The first page of common questions is requested
	 * with pageId 1, a question is asked, and the answered list is opened. That list's reply mixes
	 * isAnswer 1 and 0, yet only the answered question is shown.
	 */
	@Test
	public void commonQuestionsShowAQuestionIsAskedAndAnsweredOnesAreListed() throws Exception {
		try (LocalPlatform p = new LocalPlatform()) {
			LoggedInUser.as(p, ROLE);
			p.reply("11001", "{\"cmd\":11001,\"state\":1,\"list\":[{\"id\":1,\"content\":\"如何修改密码？\"},"
					+ "{\"id\":2,\"content\":\"如何加入班级？\"}]}")
					.reply("100723", "{\"cmd\":100723,\"state\":1,\"msg\":\"提问成功，客服会尽快回复\"}")
					.reply("11002", "{\"cmd\":11002,\"state\":1,\"list\":[{\"id\":9,\"isAnswer\":1,\"content\":\"" + QUESTION + "\"},"
							+ "{\"id\":8,\"isAnswer\":0,\"content\":\"班级相册打不开\"}]}");
			GZCustomQuestionMainActivity help = openHelp();
			LocalPlatform.waitFor(p::settled);
			JSONObject page = p.sent("11001").json().getJSONObject("page");
			assertEquals(1, page.getInt("pageId"));
			ListView list = help.findViewById(R.id.custom_question_list);
			assertEquals(2, list.getAdapter().getCount());
			assertEquals("如何加入班级？", ((TextView) list.getAdapter().getView(1, null, list)
					.findViewById(R.id.tv_item_content)).getText().toString());

			help.findViewById(R.id.btn_creat_question).performClick();
			Intent ask = shadowOf(help).getNextStartedActivity();
			ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(ask, 0);
			assertEquals(CreatCutomQuestionActivity.class.getName(), screen.activityInfo.name);
			CreatCutomQuestionActivity asking = Robolectric.buildActivity(CreatCutomQuestionActivity.class, ask).setup().get();
			EditText content = asking.findViewById(R.id.creat_custom_question_edit_content);
			content.setText(QUESTION);
			asking.findViewById(R.id.creat_custom_question_btn_submit).performClick();
			LocalPlatform.waitFor(p::settled);
			assertEquals(QUESTION, p.sent("100723").json().getString("question"));
			assertEquals("提问成功，客服会尽快回复", ShadowToast.getTextOfLatestToast());
			// A successful send clears the input field.
			assertEquals("", content.getText().toString());

			// the answered questions are under the help screen's "messages"
			help.findViewById(R.id.tv_right_msg_title).performClick();
			Intent answers = shadowOf(help).getNextStartedActivity();
			assertEquals(GZCustomQuestionMsgActivity.class.getName(),
					RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answers, 0).activityInfo.name);
			GZCustomQuestionMsgActivity answered = Robolectric.buildActivity(GZCustomQuestionMsgActivity.class, answers).setup().get();
			LocalPlatform.waitFor(p::settled);
			assertEquals(1, p.sent("11002").json().getInt("isAnswer"));
			ListView rows = ((PullToRefreshListView) answered.findViewById(R.id.custom_question_list)).getRefreshableView();
			ListAdapter shown = rows.getAdapter();
			// Header and footer views are subtracted, so the 1 counts only data rows; the isAnswer
			// 0 item from the reply is not among them.
			assertEquals(1, shown.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
			View row = shown.getView(rows.getHeaderViewsCount(), null, rows);
			assertEquals("[已回复]", ((TextView) row.findViewById(R.id.tv_item_num)).getText().toString());
			assertEquals(QUESTION, ((TextView) row.findViewById(R.id.tv_item_content)).getText().toString());
		}
	}

	@Test
	public void aCommonQuestionOpensItsAnswerAndCanBeHandedToAPerson() throws Exception {
		try (LocalPlatform p = new LocalPlatform()) {
			LoggedInUser.as(p, ROLE);
			p.reply("11001", "{\"cmd\":11001,\"state\":1,\"list\":[{\"id\":1,\"content\":\"如何修改密码？\"},"
					+ "{\"id\":2,\"content\":\"如何加入班级？\"}]}")
					.reply("11003", "{\"cmd\":11003,\"state\":1,\"bean\":{\"content\":\"如何加入班级？\","
							+ "\"answer\":\"在“设置”里输入老师给的班级码\"}}")
					.reply("11006", "{\"cmd\":11006,\"state\":1,\"msg\":\"\"}");
			GZCustomQuestionMainActivity help = openHelp();
			LocalPlatform.waitFor(p::settled);
			ListView list = help.findViewById(R.id.custom_question_list);
			// Passes the row view built for position 1 along with position and id 1; the details
			// request then carries id 2, the second question's id.
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			Intent opened = shadowOf(help).getNextStartedActivity();
			assertEquals(GZCustomQuestionDetailsActivity.class.getName(),
					RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(opened, 0).activityInfo.name);
			GZCustomQuestionDetailsActivity details = Robolectric.buildActivity(GZCustomQuestionDetailsActivity.class, opened).setup().get();
			LocalPlatform.waitFor(p::settled);
			assertEquals(2, p.sent("11003").json().getInt("id"));
			assertEquals("在“设置”里输入老师给的班级码",
					((TextView) details.findViewById(R.id.custom_question_details_answer)).getText().toString());

			details.findViewById(R.id.custom_question_details_trans_kefu).performClick();
			LocalPlatform.waitFor(p::settled);
			assertEquals(2, p.sent("11006").json().getInt("id"));
			// The reply's msg is empty, so this toast text comes from the app, not from the
			// platform.
			assertEquals("已转人工客服，请留意消息回复", ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Opening the messages hides the badge. Saving a count of 20 under the key gzkefuzixun and
	 * sending MESSAGETIP on the local broadcast manager must show the badge again.
	 */
	@Test
	public void aNewServiceMessageShowsTheMessagesBadgeAgain() throws Exception {
		try (LocalPlatform p = new LocalPlatform()) {
			LoggedInUser.as(p, ROLE);
			p.reply("11001", "{\"cmd\":11001,\"state\":1,\"list\":[{\"id\":1,\"content\":\"如何修改密码？\"}]}");
			GZCustomQuestionMainActivity help = openHelp();
			LocalPlatform.waitFor(p::settled);
			help.findViewById(R.id.tv_right_msg_title).performClick();
			View badge = help.findViewById(R.id.iv_right_msg_title);
			assertEquals(View.GONE, badge.getVisibility());

			AppPreferences.getInstance().saveQZMsgType("gzkefuzixun", 20);
			UIUtil.getLocalBroadcastManager(help).sendBroadcast(new Intent(ModuleBroadcastAction.MESSAGETIP));
			// Runs the queued main-thread work so the receiver's update is applied before the
			// visibility check.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, badge.getVisibility());
		}
	}

	@Test
	public void shortQuestionIsNotSent() throws Exception {
		try (LocalPlatform p = new LocalPlatform()) {
			LoggedInUser.as(p, ROLE);
			CreatCutomQuestionActivity asking = Robolectric.buildActivity(CreatCutomQuestionActivity.class).setup().get();
			((EditText) asking.findViewById(R.id.creat_custom_question_edit_content)).setText("收不到通知");
			asking.findViewById(R.id.creat_custom_question_btn_submit).performClick();
			LocalPlatform.waitFor(p::settled);
			// sent returns null because no request for 100723 was recorded.
			assertNull(p.sent("100723"));
			assertEquals("问题字数需大于10字", ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * The first page holds one answered question and the second reply another. One upward pull
	 * must send exactly one more request, with pageId 2, and append the new row after the first.
	 */
	@Test
	public void pullingUpTheAnsweredQuestionsAddsTheNextPageOnce() throws Exception {
		try (LocalPlatform p = new LocalPlatform()) {
			LoggedInUser.as(p, ROLE);
			p.reply("11002", "{\"cmd\":11002,\"state\":1,\"list\":[{\"id\":9,\"isAnswer\":1,\"content\":\"" + QUESTION + "\"}]}");
			GZCustomQuestionMsgActivity answered = Robolectric.buildActivity(GZCustomQuestionMsgActivity.class).setup().get();
			PullToRefreshListView pull = answered.findViewById(R.id.custom_question_list);
			ListView rows = pull.getRefreshableView();
			LocalPlatform.waitFor(p::settled);

			p.reply("11002", "{\"cmd\":11002,\"state\":1,\"list\":[{\"id\":7,\"isAnswer\":1,\"content\":\"班级相册打不开\"}]}");
			// on a screen tall enough for every row, a finger pulls the list up from its bottom
			pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			// The 4000 px height lets every row fit, so the list already shows its bottom and the
			// drag starting at y 900 counts as pulling up past the end.
			pull.layout(0, 0, 480, 4000);
			long t = android.os.SystemClock.uptimeMillis();
			// DOWN at 900, then ten MOVEs 80 px apart up to 100, and UP at 100: an 800 px upward
			// drag.
			pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 900, 0));
			for (int i = 1; i <= 10; i++) {
				pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, android.view.MotionEvent.ACTION_MOVE, 50, 900 - 80 * i, 0));
			}
			pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 11, android.view.MotionEvent.ACTION_UP, 50, 100, 0));
			LocalPlatform.waitFor(() -> p.requests("11002").size() == 2 && p.settled());
			assertEquals(2, p.sent("11002").json().getJSONObject("page").getInt("pageId"));
			ListAdapter shown = rows.getAdapter();
			assertEquals(2, shown.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
			// The new question sits at the row after the first, so the second page is appended,
			// not put in place of the first.
			assertEquals("班级相册打不开", ((TextView) shown.getView(rows.getHeaderViewsCount() + 1, null, rows)
					.findViewById(R.id.tv_item_content)).getText().toString());
		}
	}
}
