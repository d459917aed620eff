/*
 * Runs the homework flows under Robolectric, one user story per test. Each test logs in a teacher
 * or parent role, opens a LocalPlatform primed with one JSON reply per command code, and builds
 * the activities in the order a user would reach them, passing each started Intent on to the next
 * buildActivity call. Assertions read back both the views and the JSON that a command carried, so
 * a test checks both what the user sees and what the app sent. Screens fill in only once their
 * requests are answered, so each step that depends on a reply first polls with
 * LocalPlatform.waitFor. The login lives in BaseApplication's static role, which is cleared after
 * every test.
 */
package cn.teltaren.xxt.ui.homework;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.ui.homework.check.HomeworkCheckActivity;
import cn.teltaren.xxt.ui.homework.create.HomeworkCreateActivity;
import cn.teltaren.xxt.ui.homework.create.HomeworkDialogActivity;
import cn.teltaren.xxt.ui.homework.draft.HomeworkDraftActivity;
import cn.teltaren.xxt.ui.homework.reply.HomeworkReplyActivity;
import cn.teltaren.xxt.ui.homework.report.HomeworkReportActivity;
import cn.teltaren.xxt.ui.homework.details.HomeworkDetailActivity;
import homework.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 作业：老师从作业列表发布作业；家长在列表里看到作业、打开详情并评论。 */
@RunWith(RobolectricTestRunner.class)
public class SchoolHomeworkJobTest {

	/**
	 * Teacher login parsed by logIn. Its classId equals the class id in the refused-publish reply
	 * and in the stored contacts group, and its userId is the comment author in the parent's 10065
	 * reply.
	 */
	static final String TEACHER = "{\"userId\":3349268,\"userType\":1,\"level\":1,\"username\":\"王建国\",\"phone\":\"13800000001\","
			+ "\"schoolId\":1201,\"schoolName\":\"济南市实验小学\",\"classId\":5501,\"isDefault\":1,\"areaAbb\":\"sd\"}";
	/**
	 * Parent login with the same classId as the teacher. It has no school fields, and a userType
	 * of 2 where the teacher has 1.
	 */
	static final String PARENT = "{\"userId\":205,\"userType\":2,\"username\":\"李家长\",\"phone\":\"13800000002\",\"classId\":5501,"
			+ "\"stuName\":\"李明\",\"isDefault\":1,\"areaAbb\":\"sd\"}";
	/** A homework given at 1700000000000 (the platform sends milliseconds), due tomorrow: the list marks one past its end time as not done. */
	static final String LIST = "{\"state\":1,\"cmd\":\"10061\",\"dt\":\"0\",\"items\":[{\"id\":3001,\"content\":\"背诵第三课\","
			+ "\"dt\":1700000000000,\"endDt\":" + (System.currentTimeMillis() + 86400000L) + ",\"finishStatus\":1,\"status\":1,\"className\":\"三年级二班\","
			+ "\"subjectName\":\"语文\",\"subjectId\":1,\"commentCount\":\"0\",\"readCount\":\"12\"}]}";

	/**
	 * Runs after every test, pass or fail, so a role set by one test is never seen by the next.
	 */
	@After
	public void logOut() {
		// The role is static application state rather than per activity, so it outlives the
		// activities each test builds.
		BaseApplication.setRole(null);
	}

	/**
	 * Parses the role JSON into a Role and makes it the current login; every test calls it before
	 * building its first activity.
	 */
	static void logIn(String role) {
		BaseApplication.setRole(JsonUtil.parseObject(role, Role.class));
	}

	/**
	 * Teacher path from the list's add button, through the create screen, to a confirmed publish,
	 * checking the fields of the 10069 body.
	 */
	@Test
	public void teacherPublishesHomeworkWithTypedTextSubjectAndClass() throws Exception {
		logIn(TEACHER);
		// Besides the list reply, 100615 answers with one subject whose id is 2 and 100616 with
		// two classes; the asserts below expect exactly these ids in the publish, and 10069
		// answers with success.
		try (LocalPlatform p = new LocalPlatform().reply("10061", LIST)
				.reply("100615", "{\"state\":1,\"cmd\":\"100615\",\"dt\":\"0\",\"items\":[{\"id\":2,\"name\":\"数学\"}]}")
				.reply("100616", "{\"state\":1,\"cmd\":\"100616\",\"dt\":\"0\",\"items\":[{\"id\":7702,\"name\":\"三年级二班\"},"
						+ "{\"id\":702,\"name\":\"三年级三班\"}]}")
				.reply("10069", "{\"state\":1,\"cmd\":\"10069\",\"dt\":\"0\",\"msg\":\"发布成功\"}")) {
			// setup() drives the activity through create, start and resume, so it is on screen and
			// has begun loading.
			HomeworkListActivity list = Robolectric.buildActivity(HomeworkListActivity.class).setup().get();
			// Waits until the list has made exactly one 10061 request before tapping anything on
			// it.
			LocalPlatform.waitFor(() -> p.requests("10061").size() == 1);
			list.findViewById(R.id.homework_add).performClick();
			// getNextStartedActivity removes the intent from the queue, so it can be read only
			// once.
			Intent started = shadowOf(list).getNextStartedActivity();
			assertEquals(HomeworkCreateActivity.class.getName(), started.getComponent().getClassName());

			// Built from the started intent so that any extras the list put on it reach the create
			// screen.
			HomeworkCreateActivity create = Robolectric.buildActivity(HomeworkCreateActivity.class, started).setup().get();
			CheckBox secondClass = create.findViewById(R.id.grade_2);
			// The checkbox labels come from the 100616 reply; once the second class name shows,
			// both classes have arrived and checking them is meaningful.
			LocalPlatform.waitFor(() -> "三年级三班".contentEquals(secondClass.getText()));
			((CheckBox) create.findViewById(R.id.grade_1)).setChecked(true);
			secondClass.setChecked(true);
			((EditText) create.findViewById(R.id.homework_content)).setText("练习册第12页");
			// Publishing first raises a confirm dialog; nothing is sent until its submit button is
			// pressed.
			create.findViewById(R.id.create_text).performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			confirm.getWindow().findViewById(R.id.public_exit_submit).performClick();
			// The create screen finishes only after the success reply, so this wait also means
			// 10069 was answered.
			LocalPlatform.waitFor(create::isFinishing);

			JSONObject sent = p.sent("10069").json();
			assertEquals("练习册第12页", sent.getString("content"));
			assertEquals(2, sent.getInt("subjectId"));
			// Worked example: the checked classes 7702 and 702 are joined in checkbox order, each
			// followed by a comma, giving "7702,702,".
			assertEquals("7702,702,", sent.getString("classIds"));
			// The deadline sent as lastDt must lie after the moment of the assert.
			assertTrue(sent.getLong("lastDt") > System.currentTimeMillis());
		}
	}

	/**
	 * A refused publish: the server's message is shown and nothing the teacher typed is lost.
	 */
	@Test
	public void aRefusedHomeworkKeepsTheScreenAndTheTextForSendingAgain() throws Exception {
		logIn(TEACHER);
		// No 10061 reply is primed because the create screen is built directly, without the list.
		try (LocalPlatform p = new LocalPlatform()
				.reply("100615", "{\"state\":1,\"cmd\":\"100615\",\"dt\":\"0\",\"items\":[{\"id\":2,\"name\":\"数学\"}]}")
				.reply("100616", "{\"state\":1,\"cmd\":\"100616\",\"dt\":\"0\",\"items\":[{\"id\":5501,\"name\":\"三年级二班\"}]}")
				.reply("10069", "{\"state\":0,\"cmd\":\"10069\",\"dt\":\"0\",\"msg\":\"班级已停用\"}")) {
			// Built with no intent, as if opened from elsewhere.
			HomeworkCreateActivity create = Robolectric.buildActivity(HomeworkCreateActivity.class).setup().get();
			// With a single class the test reads its name from choose_grade rather than from the
			// grade checkboxes, and never checks a box.
			TextView onlyClass = create.findViewById(R.id.choose_grade);
			LocalPlatform.waitFor(() -> "三年级二班".contentEquals(onlyClass.getText()));
			((EditText) create.findViewById(R.id.homework_content)).setText("练习册第12页");
			create.findViewById(R.id.create_text).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.public_exit_submit).performClick();
			// Waiting for settled as well as the request count ensures the refusal has been
			// handled before the toast and the screen are checked.
			LocalPlatform.waitFor(() -> p.requests("10069").size() == 1 && p.settled());
			// Even with nothing checked, the only class is sent, in the same trailing-comma form:
			// "5501,".
			assertEquals("5501,", p.sent("10069").json().getString("classIds"));
			// The toast repeats the msg of the refused reply word for word.
			assertEquals("班级已停用", ShadowToast.getTextOfLatestToast());
			assertFalse(create.isFinishing());
			assertEquals("练习册第12页", ((EditText) create.findViewById(R.id.homework_content)).getText().toString());
		}
	}

	/**
	 * Parent path: list row, then the detail screen with its comments, then writing a comment that
	 * goes out as 10066.
	 */
	@Test
	public void parentSeesTheListOpensTheHomeworkAndComments() throws Exception {
		logIn(PARENT);
		try (LocalPlatform p = new LocalPlatform().reply("10061", LIST)
				.reply("10065", "{\"state\":1,\"cmd\":\"10065\",\"dt\":\"0\",\"items\":[{\"id\":71,\"homeworkId\":3001,"
						+ "\"userId\":3349268,\"userType\":1,\"username\":\"王老师\",\"content\":\"今天背完\",\"dt\":1700000100000}]}")
				.reply("100618", "{\"state\":1,\"cmd\":\"100618\",\"dt\":\"0\"}")
				.reply("10066", "{\"state\":1,\"cmd\":\"10066\",\"dt\":\"0\"}")) {
			// The list sits inside a PullToRefreshListView; getRefreshableView returns the inner
			// ListView that holds the adapter.
			HomeworkListActivity list = Robolectric.buildActivity(HomeworkListActivity.class).setup().get();
			ListView rows = ((PullToRefreshListView) list.findViewById(R.id.homework_listview))
					.getRefreshableView();
			// More than two entries means at least one homework row exists, since the first
			// homework is read at position 2.
			LocalPlatform.waitFor(() -> rows.getAdapter().getCount() > 2);
			// getView with no recycled view inflates a fresh row for position 2, whose content
			// must be the first item of LIST.
			TextView content = rows.getAdapter().getView(2, null, rows).findViewById(R.id.homework_formal_content);
			assertEquals("背诵第三课", content.getText().toString());

			// A null view and id 0 are enough here: the click handler is checked only through the
			// intent it starts.
			rows.performItemClick(null, 2, 0);
			Intent started = shadowOf(list).getNextStartedActivity();
			assertEquals(HomeworkDetailActivity.class.getName(), started.getComponent().getClassName());
			// The homework travels as a serialized HomeworkListBean under the "bean" extra; its id
			// 3001 comes from LIST.
			assertEquals(3001, ((HomeworkListBean) started.getSerializableExtra("bean")).getId());

			HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, started).setup().get();
			// Waits for the detail screen's 100618 request; the 10065 body is read after it, on
			// the assumption that it has been sent by then.
			LocalPlatform.waitFor(() -> p.requests("100618").size() == 1);
			// The comment list is asked for by the homework's id, taken from the bean.
			assertEquals(3001, p.sent("10065").json().getLong("homeworkId"));
			// Tapping et_comment on the detail screen starts a separate comment activity instead
			// of typing in place.
			detail.findViewById(R.id.et_comment).performClick();
			Intent comment = shadowOf(detail).getNextStartedActivity();
			cn.teltaren.xxt.ui.CreateCommentActivity write = Robolectric.buildActivity(
					cn.teltaren.xxt.ui.CreateCommentActivity.class, comment).setup().get();
			((EditText) write.findViewById(R.id.et_content)).setText("已背完");
			// dyamic_btn sends the comment; the screen finishes once 10066 succeeds.
			write.findViewById(R.id.dyamic_btn).performClick();
			LocalPlatform.waitFor(write::isFinishing);
			assertEquals("已背完", p.sent("10066").json().getString("content"));
			// The comment is tied to the homework through the same id 3001 carried by the bean.
			assertEquals(3001, p.sent("10066").json().getLong("homeworkId"));
		}
	}

	/**
	 * A refused comment leaves the writer on the screen with the text still there.
	 */
	@Test
	public void aRefusedCommentKeepsTheScreenAndTheText() throws Exception {
		logIn(PARENT);
		try (LocalPlatform p = new LocalPlatform()
				.reply("10066", "{\"state\":0,\"cmd\":\"10066\",\"dt\":\"0\",\"msg\":\"评论已关闭\"}")) {
			// Builds the comment intent by hand, putting the first item of LIST under "bean" in
			// the same shape the list passes on.
			Intent comment = new Intent(RuntimeEnvironment.getApplication(), cn.teltaren.xxt.ui.CreateCommentActivity.class).putExtra("bean",
					JsonUtil.parseObject(new JSONObject(LIST).getJSONArray("items").getString(0), HomeworkListBean.class));
			cn.teltaren.xxt.ui.CreateCommentActivity write = Robolectric.buildActivity(
					cn.teltaren.xxt.ui.CreateCommentActivity.class, comment).setup().get();
			((EditText) write.findViewById(R.id.et_content)).setText("已背完");
			// The 10066 reply has state 0, so the send is refused.
			write.findViewById(R.id.dyamic_btn).performClick();
			LocalPlatform.waitFor(() -> p.requests("10066").size() == 1 && p.settled());
			// Unlike a refused publish, the toast shows a fixed message instead of the reply's
			// msg.
			assertEquals("发表评论失败，请重试...", ShadowToast.getTextOfLatestToast());
			assertFalse(write.isFinishing());
			// The typed text survives, so the parent can send it again.
			assertEquals("已背完", ((EditText) write.findViewById(R.id.et_content)).getText().toString());
		}
	}

	/**
	 * Checks how the homework web page routes links: outside links go to an external viewer,
	 * platform pages stay in the WebView.
	 */
	@Test
	public void theHomeworkPageHandsALinkToAnotherSiteToTheBrowser() throws Exception {
		logIn(PARENT);
		cn.teltaren.xxt.ui.homeworkh5.QTHomeWorkActivity page = Robolectric.buildActivity(
				cn.teltaren.xxt.ui.homeworkh5.QTHomeWorkActivity.class).setup().get();
		android.webkit.WebView web = page.findViewById(R.id.notice_webview);
		// Calls the page's WebViewClient directly, as the WebView would when a link is followed.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/x");
		// The last loaded URL is still the bundled index page, so the outside link was not loaded
		// in place.
		assertEquals("file:///android_asset/homework/index.html", shadowOf(web).getLastLoadedUrl());
		Intent outside = shadowOf(page).getNextStartedActivity();
		// Instead, an ACTION_VIEW intent carries the link out of the app.
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://example.org/x", outside.getDataString());
		// a page of the homework platform (the page's "ctx") still opens in place
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://203.0.113.43:12123/mobile3/homework/2.html");
		// A platform page is loaded into the same WebView, becoming its last loaded URL.
		assertEquals("http://203.0.113.43:12123/mobile3/homework/2.html", shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * Teacher path: the check screen maps read student ids to parent names, then the test replies
	 * to a comment and opens both report pages.
	 */
	@Test
	public void teacherChecksWhoReadRepliesToACommentAndOpensTheReport() throws Exception {
		logIn(TEACHER);
		// the teacher's contacts as the login's contacts sync stores them: the parents of students 901 and 902
		ContactsDBHelper.getInstance(RuntimeEnvironment.getApplication()).insetContactsBean(JsonUtil.parseObject(
				"{\"cmd\":\"10021\",\"state\":1,\"userId\":3349268,\"groups\":[{\"id\":\"5501\",\"name\":\"三年级二班家长\","
						+ "\"type\":2,\"belong\":\"1\",\"count\":2}],\"contacts\":["
						+ "{\"id\":42,\"type\":2,\"name\":\"张家长\",\"groupIds\":\"5501\",\"studentId\":901},"
						+ "{\"id\":43,\"type\":2,\"name\":\"赵家长\",\"groupIds\":\"5501\",\"studentId\":902}]}", ContactsBean.class));
		// 10063 names student 901 as read and 902 as unread; 10065 returns one comment with id 71
		// from contact 42.
		try (LocalPlatform p = new LocalPlatform().reply("10061", LIST)
				.reply("10065", "{\"state\":1,\"cmd\":\"10065\",\"dt\":\"0\",\"items\":[{\"id\":71,\"userId\":42,"
						+ "\"userType\":2,\"username\":\"张家长\",\"comment\":\"背完了\",\"dt\":1700000100000}]}")
				.reply("100618", "{\"state\":1,\"cmd\":\"100618\",\"dt\":\"0\"}")
				.reply("10063", "{\"state\":1,\"cmd\":\"10063\",\"dt\":\"0\",\"readedItems\":\"901\",\"notReadedItems\":\"902\",\"count\":2}")
				.reply("10064", "{\"state\":1,\"cmd\":\"10064\",\"dt\":\"0\"}")
				.reply("10066", "{\"state\":1,\"cmd\":\"10066\",\"dt\":\"0\",\"msg\":\"回复成功\"}")) {
			HomeworkListActivity list = Robolectric.buildActivity(HomeworkListActivity.class).setup().get();
			ListView rows = ((PullToRefreshListView) list.findViewById(R.id.homework_listview)).getRefreshableView();
			LocalPlatform.waitFor(() -> rows.getAdapter().getCount() > 2);
			// For a teacher, the same row opens HomeworkCheckActivity rather than the detail
			// screen the parent gets.
			rows.performItemClick(null, 2, 0);
			Intent started = shadowOf(list).getNextStartedActivity();
			assertEquals(HomeworkCheckActivity.class.getName(), started.getComponent().getClassName());

			HomeworkCheckActivity check = Robolectric.buildActivity(HomeworkCheckActivity.class, started).setup().get();
			TextView read = check.findViewById(R.id.check_access_over_check_parent);
			// The read list is filled only after the 10063 reply, so the test also waits for its
			// text to be non-empty.
			LocalPlatform.waitFor(() -> p.requests("100618").size() == 1 && read.length() > 0);
			// Worked example: read id 901 matches the stored contact with studentId 901, contact
			// 42, whose name is shown followed by a comma.
			assertEquals("张家长,", read.getText().toString());
			assertEquals("赵家长,", ((TextView) check.findViewById(R.id.check_access_not_check_parent)).getText().toString());
			// The expected date uses the same pattern in the default time zone, so the check holds
			// whatever zone the test machine uses.
			assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(1700000000000L)),
					((TextView) check.findViewById(R.id.check_dt)).getText().toString());

			ListView comments = ((PullToRefreshListView) check.findViewById(R.id.homework_check_listview)).getRefreshableView();
			// Position 2 is the first comment row; its comment-count view opens the reply screen.
			comments.getAdapter().getView(2, null, comments).findViewById(R.id.school_dynamic_comment_number).performClick();
			Intent replyIntent = shadowOf(check).getNextStartedActivity();
			HomeworkReplyActivity reply = Robolectric.buildActivity(HomeworkReplyActivity.class, replyIntent).setup().get();
			((EditText) reply.findViewById(R.id.et_content)).setText("很好");
			reply.findViewById(R.id.tv_send_reply).performClick();
			// The reply screen finishes once 10066 succeeds.
			LocalPlatform.waitFor(reply::isFinishing);
			JSONObject sent = p.sent("10066").json();
			assertEquals(3001, sent.getLong("homeworkId"));
			// commentId 71 is the id of the comment in the 10065 reply, not the id of its author.
			assertEquals(71, sent.getLong("commentId"));
			assertEquals("很好", sent.getString("content"));

			check.findViewById(R.id.check_homework_report).performClick();
			Intent reportIntent = shadowOf(check).getNextStartedActivity();
			assertEquals(HomeworkReportActivity.class.getName(), reportIntent.getComponent().getClassName());
			// The check screen has already asked 10063, so the count is taken first; the wait
			// below then proves the report screen asks again on its own.
			int asked = p.requests("10063").size();
			HomeworkReportActivity report = Robolectric.buildActivity(HomeworkReportActivity.class, reportIntent).setup().get();
			LocalPlatform.waitFor(() -> p.requests("10063").size() > asked);
			// The note appears only after the report's reply has been drawn, so the test polls for
			// it before comparing.
			LocalPlatform.waitFor(() -> noteOf(report).contains("参与统计"));
			// The count of 2 from the 10063 reply appears in the note.
			assertEquals("注：全班2参与统计", noteOf(report));

			// the report's second page, 完成情况, opens from the second button of its tabs and asks for its own report
			int finishAsked = p.requests("10064").size();
			// The report's pages are switched by the buttons of this RadioGroup; the child at
			// index 1 is the finish page.
			android.widget.RadioGroup pages = report.findViewById(R.id.homework_report_radiogroup);
			assertEquals("完成情况", ((TextView) pages.getChildAt(1)).getText().toString());
			pages.getChildAt(1).performClick();
			LocalPlatform.waitFor(() -> p.requests("10064").size() > finishAsked && p.settled());
			// fragments is the report activity's own list of pages: after the switch, page 1 shows
			// and page 0 is hidden.
			assertTrue(report.fragments.get(1).isVisible());
			assertFalse(report.fragments.get(0).isVisible());
		}
	}

	/** The note line under the report's chart: the text of the page that starts with "注：". */
	private static String noteOf(HomeworkReportActivity report) {
		// findViewsWithText matches any view whose text contains the given string, ignoring case,
		// and fills the list it is given.
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
		report.findViewById(R.id.homeword_content_fl).findViewsWithText(found, "注：", android.view.View.FIND_VIEWS_WITH_TEXT);
		// Returns "" when nothing matches yet, so a waitFor can keep polling without an exception.
		return found.isEmpty() ? "" : ((TextView) found.get(0)).getText().toString();
	}

	/**
	 * Leaving the create screen with typed content offers to save a draft; the draft list then
	 * reopens and deletes it.
	 */
	@Test
	public void leavingWithUnsentHomeworkSavesADraftThatOpensAgainAndCanBeDeleted() throws Exception {
		logIn(TEACHER);
		try (LocalPlatform p = new LocalPlatform()
				.reply("100615", "{\"state\":1,\"cmd\":\"100615\",\"dt\":\"0\",\"items\":[{\"id\":2,\"name\":\"数学\"}]}")
				.reply("100616", "{\"state\":1,\"cmd\":\"100616\",\"dt\":\"0\",\"items\":[{\"id\":7702,\"name\":\"三年级二班\"},"
						+ "{\"id\":702,\"name\":\"三年级三班\"}]}")) {
			HomeworkCreateActivity create = Robolectric.buildActivity(HomeworkCreateActivity.class).setup().get();
			CheckBox firstClass = create.findViewById(R.id.grade_1);
			LocalPlatform.waitFor(() -> "三年级二班".contentEquals(firstClass.getText()));
			firstClass.setChecked(true);
			((CheckBox) create.findViewById(R.id.grade_2)).setChecked(true);
			((EditText) create.findViewById(R.id.homework_content)).setText("预习第四课");
			// The back button does not leave at once; with content typed it starts
			// HomeworkDialogActivity to ask.
			create.findViewById(R.id.create_btn_back).performClick();
			Intent ask = shadowOf(create).getNextStartedActivity();
			HomeworkDialogActivity dialog = Robolectric.buildActivity(HomeworkDialogActivity.class, ask).setup().get();
			// home_save_btn both confirms the save and finishes the dialog.
			dialog.findViewById(R.id.home_save_btn).performClick();
			assertTrue(dialog.isFinishing());
			// Activities built separately are not linked by Robolectric, so the dialog's result is
			// handed to the create screen by hand.
			shadowOf(create).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
			// Once the save is confirmed, the create screen closes.
			assertTrue(create.isFinishing());

			// The controller is kept so the draft screen can be paused and resumed later.
			org.robolectric.android.controller.ActivityController<HomeworkDraftActivity> draftScreen =
					Robolectric.buildActivity(HomeworkDraftActivity.class).setup();
			HomeworkDraftActivity drafts = draftScreen.get();
			ListView rows = drafts.findViewById(R.id.homework_draft_list);
			// The single draft is the one just saved.
			assertEquals(1, rows.getAdapter().getCount());
			android.view.View row = rows.getAdapter().getView(0, null, rows);
			assertEquals("预习第四课", ((TextView) row.findViewById(R.id.homework_formal_content)).getText().toString());
			// Tapping the draft's row reopens it in a new create screen.
			row.findViewById(R.id.homework_draft_id).performClick();
			Intent edit = shadowOf(drafts).getNextStartedActivity();
			assertEquals(HomeworkCreateActivity.class.getName(), edit.getComponent().getClassName());

			HomeworkCreateActivity again = Robolectric.buildActivity(HomeworkCreateActivity.class, edit).setup().get();
			CheckBox first = again.findViewById(R.id.grade_1), second = again.findViewById(R.id.grade_2);
			// The reopened screen asks for the classes again (the second 100616 request) and
			// checks both boxes from the draft.
			LocalPlatform.waitFor(() -> p.requests("100616").size() == 2 && first.isChecked() && second.isChecked());
			assertEquals("预习第四课", ((EditText) again.findViewById(R.id.homework_content)).getText().toString());

			// A fresh row view is inflated so that its delete button is wired to the current
			// draft.
			rows.getAdapter().getView(0, null, rows).findViewById(R.id.homework_delete).performClick();
			Intent confirm = shadowOf(drafts).getNextStartedActivity();
			HomeworkDialogActivity delete = Robolectric.buildActivity(HomeworkDialogActivity.class, confirm).setup().get();
			delete.findViewById(R.id.home_save_btn).performClick();
			// As with saving, the confirm dialog's result is handed back to the draft screen by
			// hand.
			shadowOf(drafts).receiveResult(confirm, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
			// The draft list is counted only after a pause and resume of the draft screen.
			draftScreen.pause().resume();
			// No draft is left after the delete is confirmed.
			assertEquals(0, rows.getAdapter().getCount());
		}
	}

	/**
	 * A homework already marked done keeps showing as done even though its end time has passed.
	 */
	@Test
	public void parentSeesDoneHomeworkStillDoneAfterItsEnd() throws Exception {
		logIn(PARENT);
		// endDt is dt plus 86400000 ms, one day after it and far in the past, and finishStatus is
		// 3.
		String done = "{\"state\":1,\"cmd\":\"10061\",\"dt\":\"0\",\"items\":[{\"id\":3002,\"content\":\"抄写生字\","
				+ "\"dt\":1700000000000,\"endDt\":1700086400000,\"finishStatus\":3,\"status\":1,\"className\":\"三年级二班\","
				+ "\"subjectName\":\"语文\",\"subjectId\":1,\"commentCount\":\"0\",\"readCount\":\"12\"}]}";
		try (LocalPlatform p = new LocalPlatform().reply("10061", done)) {
			HomeworkListActivity list = Robolectric.buildActivity(HomeworkListActivity.class).setup().get();
			ListView rows = ((PullToRefreshListView) list.findViewById(R.id.homework_listview)).getRefreshableView();
			LocalPlatform.waitFor(() -> rows.getAdapter().getCount() > 2);
			android.view.View row = rows.getAdapter().getView(2, null, rows);
			// The finished section shows while the not-finished one is gone, despite the past end
			// time.
			assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.homework_ll_finish_status).getVisibility());
			assertEquals(android.view.View.GONE, row.findViewById(R.id.homework_ll_not_finish_status).getVisibility());
			// The bean keeps the status 3 that the reply gave.
			assertEquals(3, ((HomeworkListBean) rows.getAdapter().getItem(2)).getFinishStatus());
		}
	}

	/**
	 * The detail screen copes with a comment reply that has no items field at all.
	 */
	@Test
	public void parentOpensAHomeworkThatHasNoCommentsYet() throws Exception {
		logIn(PARENT);
		try (LocalPlatform p = new LocalPlatform().reply("10061", LIST)
				.reply("10065", "{\"state\":1,\"cmd\":\"10065\",\"dt\":\"0\"}")
				.reply("100618", "{\"state\":1,\"cmd\":\"100618\",\"dt\":\"0\"}")) {
			HomeworkListActivity list = Robolectric.buildActivity(HomeworkListActivity.class).setup().get();
			ListView rows = ((PullToRefreshListView) list.findViewById(R.id.homework_listview)).getRefreshableView();
			LocalPlatform.waitFor(() -> rows.getAdapter().getCount() > 2);
			rows.performItemClick(null, 2, 0);
			HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class,
					shadowOf(list).getNextStartedActivity()).setup().get();
			LocalPlatform.waitFor(() -> p.requests("10065").size() == 1 && p.settled());
			// The screen stays open after the reply is handled.
			assertFalse(detail.isFinishing());
			ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.detail_homework_listview)).getRefreshableView();
			// the list's pull header, the homework's header and the one row that says there is no comment yet
			assertEquals(3, comments.getAdapter().getCount());
		}
	}

	/**
	 * Stores one contact, id 43, as the parent of student 902, in a group with a count of 1.
	 */
	private static void storeParentOfStudent902() throws Exception {
		ContactsDBHelper.getInstance(RuntimeEnvironment.getApplication()).insetContactsBean(JsonUtil.parseObject(
				"{\"cmd\":\"10021\",\"state\":1,\"userId\":3349268,\"groups\":[{\"id\":\"5501\",\"name\":\"三年级二班家长\","
						+ "\"type\":2,\"belong\":\"1\",\"count\":1}],\"contacts\":["
						+ "{\"id\":43,\"type\":2,\"name\":\"赵家长\",\"groupIds\":\"5501\",\"studentId\":902}]}", ContactsBean.class));
	}

	/**
	 * Reminding covers only parents whose students appear in the contacts.
	 */
	@Test
	public void teacherRemindsEveryParentWithoutFeedbackThatIsInTheContacts() throws Exception {
		logIn(TEACHER);
		// the parent of student 902 is in the contacts; student 903 joined the class after the last contacts sync
		storeParentOfStudent902();
		try (LocalPlatform p = new LocalPlatform().reply("10061", LIST)
				.reply("10065", "{\"state\":1,\"cmd\":\"10065\",\"dt\":\"0\",\"items\":[]}")
				.reply("100618", "{\"state\":1,\"cmd\":\"100618\",\"dt\":\"0\"}")
				.reply("10063", "{\"state\":1,\"cmd\":\"10063\",\"dt\":\"0\",\"readedItems\":\"\",\"notReadedItems\":\"\",\"count\":0}")
				.reply("10064", "{\"state\":1,\"cmd\":\"10064\",\"dt\":\"0\",\"finishedItems\":\"\",\"notFinishedItems\":\"\","
						+ "\"notFeedbackedItems\":\"903,902\",\"notFinishedComments\":[]}")
				.reply("100610", "{\"state\":1,\"cmd\":\"100610\",\"dt\":\"0\",\"msg\":\"提醒成功\"}")) {
			HomeworkListActivity list = Robolectric.buildActivity(HomeworkListActivity.class).setup().get();
			ListView rows = ((PullToRefreshListView) list.findViewById(R.id.homework_listview)).getRefreshableView();
			LocalPlatform.waitFor(() -> rows.getAdapter().getCount() > 2);
			rows.performItemClick(null, 2, 0);
			HomeworkCheckActivity check = Robolectric.buildActivity(HomeworkCheckActivity.class,
					shadowOf(list).getNextStartedActivity()).setup().get();
			LocalPlatform.waitFor(() -> p.requests("10063").size() == 1 && p.settled());
			// check_finish_rb switches to the finish tab, which sends its own 10064 request.
			check.findViewById(R.id.check_finish_rb).performClick();
			LocalPlatform.waitFor(() -> p.requests("10064").size() == 1 && p.settled());
			// 903 has no contact, so only the parent of 902 is listed, with a trailing comma.
			assertEquals("赵家长,", ((TextView) check.findViewById(R.id.check_finish_not_check_parent)).getText().toString());

			check.findViewById(R.id.check_finish_remind_parent).performClick();
			LocalPlatform.waitFor(() -> p.requests("100610").size() == 1 && p.settled());
			// The reminder's users array is built from the listed parents.
			org.json.JSONArray users = p.sent("100610").json().getJSONArray("users");
			assertEquals(1, users.length());
			// The user sent is the contact id 43, not the student id 902.
			assertEquals(43, users.getJSONObject(0).getInt("userId"));
		}
	}

	/**
	 * After the check screen is rebuilt, the finish tab still shows who has not given feedback.
	 */
	@Test
	public void teacherTurnsTheCheckScreenAndStillSeesWhoHasNotGivenFeedback() throws Exception {
		logIn(TEACHER);
		storeParentOfStudent902();
		// No 100618 reply is primed for this test.
		try (LocalPlatform p = new LocalPlatform().reply("10061", LIST)
				.reply("10065", "{\"state\":1,\"cmd\":\"10065\",\"dt\":\"0\",\"items\":[]}")
				.reply("10063", "{\"state\":1,\"cmd\":\"10063\",\"dt\":\"0\",\"readedItems\":\"\",\"notReadedItems\":\"902\",\"count\":1}")
				.reply("10064", "{\"state\":1,\"cmd\":\"10064\",\"dt\":\"0\",\"finishedItems\":\"\",\"notFinishedItems\":\"\","
						+ "\"notFeedbackedItems\":\"902\",\"notFinishedComments\":[]}")) {
			HomeworkListActivity list = Robolectric.buildActivity(HomeworkListActivity.class).setup().get();
			ListView rows = ((PullToRefreshListView) list.findViewById(R.id.homework_listview)).getRefreshableView();
			LocalPlatform.waitFor(() -> rows.getAdapter().getCount() > 2);
			rows.performItemClick(null, 2, 0);
			org.robolectric.android.controller.ActivityController<HomeworkCheckActivity> screen =
					Robolectric.buildActivity(HomeworkCheckActivity.class, shadowOf(list).getNextStartedActivity()).setup();
			// Opens the finish tab, which sends the first 10064 request.
			screen.get().findViewById(R.id.check_finish_rb).performClick();
			LocalPlatform.waitFor(() -> p.requests("10064").size() == 1 && p.settled());
			screen.recreate(); // turned on its side: the system builds the screen and its tabs again
			// The rebuilt tab asks 10064 a second time, and the test waits for that reply before
			// reading the label.
			LocalPlatform.waitFor(() -> p.requests("10064").size() == 2 && p.settled());
			assertEquals("赵家长,", ((TextView) screen.get().findViewById(R.id.check_finish_not_check_parent)).getText().toString());
		}
	}

	/**
	 * A picture picked once and sent after a refusal is carried once, not once per attempt.
	 */
	@Test
	public void aHomeworkSentAgainAfterARefusalCarriesItsPictureOnce() throws Exception {
		logIn(TEACHER);
		// A real PNG file is written so there is a readable image at the path the screen is given.
		java.io.File picked = java.io.File.createTempFile("page12", ".png");
		picked.deleteOnExit();
		// The image is 64 by 48 pixels in RGB, written with ImageIO.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picked);
		try (LocalPlatform p = new LocalPlatform()
				.reply("100615", "{\"state\":1,\"cmd\":\"100615\",\"dt\":\"0\",\"items\":[{\"id\":2,\"name\":\"数学\"}]}")
				.reply("100616", "{\"state\":1,\"cmd\":\"100616\",\"dt\":\"0\",\"items\":[{\"id\":5501,\"name\":\"三年级二班\"}]}")
				.reply("/mobile3/pull/upload/homework", cn.teltaren.ssp.util.encryption.CustomDES3Util.encode(
						"{\"cmd\":0,\"state\":1,\"thumb\":\"http://127.0.0.1/t9.jpg\",\"original\":\"http://127.0.0.1/o9.jpg\"}"))
				.reply("10069", "{\"state\":0,\"cmd\":\"10069\",\"dt\":\"0\",\"msg\":\"班级已停用\"}")) {
			org.robolectric.android.controller.ActivityController<HomeworkCreateActivity> screen =
					Robolectric.buildActivity(HomeworkCreateActivity.class).setup();
			HomeworkCreateActivity create = screen.get();
			TextView onlyClass = create.findViewById(R.id.choose_grade);
			LocalPlatform.waitFor(() -> "三年级二班".contentEquals(onlyClass.getText()));
			cn.teltaren.ssp.xxtUitl.contact.Util.getCheckList().add(picked.getPath()); // the picker's selection
			screen.pause().resume(); // back from the picker
			((EditText) create.findViewById(R.id.homework_content)).setText("练习册第12页");
			create.findViewById(R.id.create_text).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.public_exit_submit).performClick();
			// The first send is refused, leaving the screen open with its picture.
			LocalPlatform.waitFor(() -> p.requests("10069").size() == 1 && p.settled());

			// reply can be called again on the open platform, so the second 10069 succeeds.
			p.reply("10069", "{\"state\":1,\"cmd\":\"10069\",\"dt\":\"0\",\"msg\":\"发布成功\"}");
			create.findViewById(R.id.create_text).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.public_exit_submit).performClick();
			LocalPlatform.waitFor(() -> p.requests("10069").size() == 2 && p.settled());
			// sent returns the latest 10069 body, the one from the second send.
			org.json.JSONArray images = p.sent("10069").json().getJSONArray("images");
			// Exactly one image, so the retry did not add the uploaded picture a second time.
			assertEquals(1, images.length());
			assertEquals("http://127.0.0.1/o9.jpg", images.getJSONObject(0).getString("original"));
		} finally {
			// The picker list is static; clearing it in finally keeps this path out of later tests
			// even when an assert fails.
			cn.teltaren.ssp.xxtUitl.contact.Util.getCheckList().clear();
		}
	}

	/**
	 * Tapping the no-comment row while the next comment page loads neither breaks the list nor
	 * changes its rows.
	 */
	@Test
	public void parentTapsTheNoCommentRowWhileMoreCommentsLoad() throws Exception {
		logIn(PARENT);
		// The 10065 reply carries an empty items array, so only the no-comment row follows the two
		// headers.
		try (LocalPlatform p = new LocalPlatform().reply("10061", LIST)
				.reply("10065", "{\"state\":1,\"cmd\":\"10065\",\"dt\":\"0\",\"items\":[]}")
				.reply("100618", "{\"state\":1,\"cmd\":\"100618\",\"dt\":\"0\"}")) {
			HomeworkListActivity list = Robolectric.buildActivity(HomeworkListActivity.class).setup().get();
			ListView rows = ((PullToRefreshListView) list.findViewById(R.id.homework_listview)).getRefreshableView();
			LocalPlatform.waitFor(() -> rows.getAdapter().getCount() > 2);
			rows.performItemClick(null, 2, 0);
			HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class,
					shadowOf(list).getNextStartedActivity()).setup().get();
			LocalPlatform.waitFor(() -> p.requests("10065").size() == 1 && p.settled());
			PullToRefreshListView pull = detail.findViewById(R.id.detail_homework_listview);
			ListView comments = pull.getRefreshableView();

			// on a screen tall enough for every row, a finger pulls the list up from its bottom
			pull.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
					android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
			// The layout bounds match the measured size.
			pull.layout(0, 0, 480, 4000);
			// A child index is the adapter position minus the first visible position; with
			// everything visible, position 2 is the no-comment row.
			android.view.View noComment = comments.getChildAt(2 - comments.getFirstVisiblePosition());
			long t = android.os.SystemClock.uptimeMillis();
			// The finger goes down at y 900.
			pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 900, 0));
			for (int i = 1; i <= 10; i++) {
				// Ten moves of 80 pixels each carry the finger up to y 100, an 800-pixel drag
				// toward the top.
				pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, android.view.MotionEvent.ACTION_MOVE, 50, 900 - 80 * i, 0));
			}
			// Lifting at y 100 ends the pull from the bottom, which asks for the next page.
			pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 11, android.view.MotionEvent.ACTION_UP, 50, 100, 0));
			// while the next page loads, a tap on the row that says there is no comment yet
			float y = noComment.getTop() + noComment.getHeight() / 2f;
			// The tap lands at the vertical centre of the no-comment row, after the drag has
			// ended.
			comments.dispatchTouchEvent(android.view.MotionEvent.obtain(t + 20, t + 20, android.view.MotionEvent.ACTION_DOWN, 50, y, 0));
			comments.dispatchTouchEvent(android.view.MotionEvent.obtain(t + 20, t + 30, android.view.MotionEvent.ACTION_UP, 50, y, 0));
			// The pull sends a second 10065 request; the wait holds until its reply is handled.
			LocalPlatform.waitFor(() -> p.requests("10065").size() == 2 && p.settled());
			// The page request carries pullType 2.
			assertEquals(2, p.sent("10065").json().getInt("pullType"));
			// the list's pull header, the homework's header and the one row that says there is no comment yet
			assertEquals(3, comments.getAdapter().getCount());
		}
	}
}
