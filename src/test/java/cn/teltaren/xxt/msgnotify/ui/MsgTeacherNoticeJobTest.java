/*
 * Drives the teacher and parent notice screens end to end under Robolectric, with LocalPlatform
 * answering platform commands by number. Tests log in a user and sometimes fill the contacts
 * table. They click through real activities, then read the JSON each command received from
 * p.requests. Steps that depend on a reply wait on a condition through LocalPlatform.waitFor
 * instead of assuming it has arrived. Helpers resolve started intents, find the sent-notices list,
 * count stored notices and search a view tree for text.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgNoticeDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.ContactsActivityMsgnotify;
import cn.teltaren.xxt.ui.ContactsDetailsActivity;
import cn.teltaren.xxt.ui.MsgContactsJobTest;
import msg.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 老师的通知：从家长的联系人详情点“通知”写通知发给他（100104），或点“+”在通讯录答复列出的分组里勾选接收的群（“全选”勾上每个联系人，再点全不选）；通知列表的“发出的通知”页按平台答复列出，点开看详情和家长的回复；
 * 收到的通知可以回复（100108）。家长按老师看通知列表（100105，type 3）。
 */
@RunWith(RobolectricTestRunner.class)
public class MsgTeacherNoticeJobTest {

	/**
	 * A notice with msgId 9001 from teacher 112. The parent tests look up stored notices by that
	 * teacherId, and the detail and reply tests expect 9001 in the requests they cause.
	 */
	private static final String NOTICE = "{\"msgId\":\"9001\",\"title\":\"家长会\",\"content\":\"周六上午九点开家长会。\","
			+ "\"important\":1,\"receiverCount\":30,\"dt\":\"1420070400000\",\"isResponsed\":0,\"notResponsed\":\"28\","
			+ "\"sign\":\"王老师\",\"sender\":\"王老师\",\"notiType\":1,\"teacherId\":\"112\"}";

	/** The teacher's address book (10021): the parent 张家长 is in the class's parents group. */
	private static final String BOOK = "{\"cmd\":\"10021\",\"state\":1,\"groups\":["
			+ "{\"id\":\"5501\",\"name\":\"一年级1班家长\",\"type\":2,\"belong\":\"1\",\"count\":1}],"
			+ "\"contacts\":[{\"id\":206,\"type\":2,\"name\":\"张家长\",\"phone\":\"13800000003\",\"stuName\":\"张华\","
			+ "\"xxtEnable\":1,\"groupIds\":\"5501\"}]}";

	/** The teacher's address book, as the contacts sync keeps it. */
	private static void teacherWithContacts() throws Exception {
		LoggedInUser.teacher();
		ContactsBean bean = JsonUtil.parseObject(BOOK, ContactsBean.class);
		bean.setUserId(BaseApplication.getRole().getUserId());
		ContactsDBHelper.getInstance(RuntimeEnvironment.getApplication()).insetContactsBean(bean);
	}

	private static Class<?> target(Intent intent) throws ClassNotFoundException {
		// An intent the package manager resolves gives the matched activity's class. One it cannot
		// resolve falls back to its explicit component, so implicit and explicit starts can both
		// be compared with a class.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		return Class.forName(info != null ? info.activityInfo.name : intent.getComponent().getClassName());
	}

	/** The create screen as a parent's details page opens it ("通知"). */
	private static TeacherCreateMsgNotifyActivity createForTheParent() throws Exception {
		teacherWithContacts();
		Intent detailsIntent = new Intent(RuntimeEnvironment.getApplication(), ContactsDetailsActivity.class)
				.putExtra("userdetais", ContactsDBHelper.getInstance(RuntimeEnvironment.getApplication()).queryOneInfromation("206"))
				.putExtra("index", 1).putExtra("type", "2");
		ContactsDetailsActivity details = Robolectric.buildActivity(ContactsDetailsActivity.class, detailsIntent).setup().get();
		View notify = details.findViewById(R.id.detailsSendSMS);
		// The 通知 entry must be visible for this contact before it is tapped.
		assertEquals(View.VISIBLE, notify.getVisibility());
		notify.performClick();
		Intent create = shadowOf(details).getNextStartedActivity();
		assertEquals(TeacherCreateMsgNotifyActivity.class, target(create));
		TeacherCreateMsgNotifyActivity screen = Robolectric.buildActivity(TeacherCreateMsgNotifyActivity.class, create).setup().get();
		// writing takes the user a while: the screen ignores a tap within 0.7 s of the last one, in any screen or test
		// (BtnClickUtils, by the wall clock)
		long opened = System.currentTimeMillis();
		LocalPlatform.waitFor(() -> System.currentTimeMillis() - opened > 800);
		return screen;
	}

	@Test
	public void noticeWrittenFromAParentsDetailsGoesToThatParent() throws Exception {
		try (LocalPlatform p = new LocalPlatform().reply("100104", "{\"cmd\":\"100104\",\"state\":1,\"msg\":\"\"}")) {
			TeacherCreateMsgNotifyActivity create = createForTheParent();
			// The receiver line already holds the parent chosen on the details page, written with
			// a trailing semicolon.
			assertEquals("张家长;", ((TextView) create.findViewById(R.id.msg_notify_receiver_text_view)).getText().toString());
			((EditText) create.findViewById(R.id.send_msg_notify_content)).setText("张华今天表现很好，请多鼓励。");
			create.findViewById(R.id.send_msg_notify_bt).performClick();
			// The screen finishing is the sign that the send succeeded; the request is read only
			// after that.
			LocalPlatform.waitFor(create::isFinishing);

			JSONObject sent = p.requests("100104").get(0).json();
			assertEquals("张华今天表现很好，请多鼓励。", sent.getString("content"));
			assertEquals("王老师", sent.getString("sign"));
			JSONArray receivers = sent.getJSONArray("receivers");
			assertEquals(1, receivers.length());
			// The single receiver is contact 206 from BOOK with userType 2.
			assertEquals(206, receivers.getJSONObject(0).getInt("userId"));
			assertEquals(2, receivers.getJSONObject(0).getInt("userType"));
			assertFalse("SD sends no send type", sent.has("msgSendType"));
		}
	}

	@Test
	public void receiversPickedFromTheContactsReplyGetTheNotice() throws Exception {
		teacherWithContacts();
		// The contacts reply goes through MsgContactsJobTest.packed, while the same book is also
		// already in the table from teacherWithContacts.
		try (LocalPlatform p = new LocalPlatform().reply("10021", MsgContactsJobTest.packed(BOOK))
				.reply("100104", "{\"cmd\":\"100104\",\"state\":1,\"msg\":\"\"}")) {
			// opened as the notices' "+" opens it
			TeacherCreateMsgNotifyActivity create = Robolectric.buildActivity(TeacherCreateMsgNotifyActivity.class).setup().get();
			long opened = System.currentTimeMillis();
			// The same wait past the tap guard as in createForTheParent, before the receiver
			// button is tapped.
			LocalPlatform.waitFor(() -> System.currentTimeMillis() - opened > 800);
			create.findViewById(R.id.chose_receiver_bt).performClick();
			// The picker is started for a result, and this same intent is later used to deliver
			// that result.
			Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
			assertEquals(ContactsActivityMsgnotify.class, target(pick));

			ContactsActivityMsgnotify picker = Robolectric.buildActivity(ContactsActivityMsgnotify.class, new Intent(pick)).setup().get();
			ExpandableListView list = picker.findViewById(R.id.contacts_expandaList_view);
			// The adapter appears only once the contacts have loaded, and by then no progress
			// dialog may still be showing.
			LocalPlatform.waitFor(() -> list.getExpandableListAdapter() != null);
			assertFalse(DialogUtil.isProgressDialogShowing());
			ExpandableListAdapter groups = list.getExpandableListAdapter();
			assertEquals(1, groups.getGroupCount());
			assertEquals(1, groups.getChildrenCount(0));
			assertEquals("张家长", ((ContactsInformation) groups.getChild(0, 0)).getName());
			// 全选 ticks every listed contact, a second tap clears them
			CheckBox all = picker.findViewById(R.id.check_all_check);
			all.performClick();
			// Idling runs whatever the click posted to the main looper before the count text is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("已选择（1）人", ((TextView) picker.findViewById(R.id.check_contacts_countTv)).getText().toString());
			assertTrue(((CheckBox) groups.getChildView(0, 0, true, null, list).findViewById(R.id.contacts_radioButton)).isChecked());
			all.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("已选择（0）人", ((TextView) picker.findViewById(R.id.check_contacts_countTv)).getText().toString());
			// With every contact cleared, the group row's own button is ticked, and the later send
			// carries group 5501.
			groups.getGroupView(0, true, null, list).findViewById(R.id.group_radioButton).performClick();
			picker.findViewById(R.id.contacts_chose_confirm).performClick();
			assertTrue(picker.isFinishing());

			// The result is delivered as RESULT_OK with no data, yet the receiver line must show
			// the ticked group afterward.
			shadowOf(create).receiveResult(pick, Activity.RESULT_OK, null);
			assertEquals("一年级1班家长;", ((TextView) create.findViewById(R.id.msg_notify_receiver_text_view)).getText().toString());
			((EditText) create.findViewById(R.id.send_msg_notify_content)).setText("明天上午开家长会。");
			long picked = System.currentTimeMillis();
			// Another wait past the tap guard, timed from when the result came back.
			LocalPlatform.waitFor(() -> System.currentTimeMillis() - picked > 800);
			create.findViewById(R.id.send_msg_notify_bt).performClick();
			LocalPlatform.waitFor(create::isFinishing);
			JSONArray groupsSent = p.requests("100104").get(0).json().getJSONArray("groups");
			assertEquals(1, groupsSent.length());
			// The group id goes out as a string, matching BOOK's "5501".
			assertEquals("5501", groupsSent.getJSONObject(0).getString("groupId"));
		}
	}

	@Test
	public void refusedNoticeShowsThePlatformsMessageAndKeepsTheScreen() throws Exception {
		// The reply has a state other than 1 and carries a message; the screen must toast that
		// message and stay open.
		try (LocalPlatform p = new LocalPlatform().reply("100104", "{\"cmd\":\"100104\",\"state\":102,\"msg\":\"今日通知已达上限\"}")) {
			TeacherCreateMsgNotifyActivity create = createForTheParent();
			((EditText) create.findViewById(R.id.send_msg_notify_content)).setText("明天停课一天。");
			create.findViewById(R.id.send_msg_notify_bt).performClick();
			LocalPlatform.waitFor(() -> "今日通知已达上限".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(create.isFinishing());
		}
	}

	@Test
	public void sentNoticesListOpensADetailWithTheParentsReplies() throws Exception {
		LoggedInUser.teacher();
		// Replies to 100105 are chosen by the request's type field: type 1 gets no items and type
		// 2 gets NOTICE. 100106 returns one reply from parent 206.
		try (LocalPlatform p = new LocalPlatform()
				.reply("100105", "type", 1, "{\"cmd\":\"100105\",\"state\":1,\"items\":[]}")
				.reply("100105", "type", 2, "{\"cmd\":\"100105\",\"state\":1,\"items\":[" + NOTICE + "]}")
				.reply("100106", "{\"cmd\":\"100106\",\"state\":1,\"items\":[{\"dt\":\"1420074000000\",\"content\":\"收到，准时参加\","
						+ "\"user\":\"张家长\",\"userId\":\"206\",\"userType\":\"2\"}]}")) {
			TeacherMsgNotifyListActivity list = Robolectric.buildActivity(TeacherMsgNotifyListActivity.class).setup().get();
			// The first 100105 request goes out when the screen opens; tapping the sent tab causes
			// the second, checked below as type 2.
			LocalPlatform.waitFor(() -> p.requests("100105").size() == 1);
			list.findViewById(R.id.teacher_msg_notify_tab_send).performClick();
			ViewGroup pages = list.findViewById(R.id.teacher_msg_notify_container);
			// The sent page is the container's second child. An adapter count of 2 for one notice
			// means position 1 holds the notice row.
			LocalPlatform.waitFor(() -> pages.getChildCount() == 2 && sentList(pages).getAdapter().getCount() == 2);
			assertEquals(2, p.requests("100105").get(1).json().getInt("type"));

			ListView sent = sentList(pages);
			View row = sent.getAdapter().getView(1, null, sent);
			// Clicking position 1 must open the detail with msgNotifyType 2 and the notice bean as
			// extras.
			sent.performItemClick(row, 1, 1);
			Intent detailIntent = shadowOf(list).getNextStartedActivity();
			assertEquals(TeacherMsgNotifyDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
			assertEquals(2, detailIntent.getIntExtra("msgNotifyType", 0));
			assertEquals("9001", ((NotifyListBean) detailIntent.getSerializableExtra("bean")).getMsgId());

			TeacherMsgNotifyDetailActivity detail = Robolectric.buildActivity(TeacherMsgNotifyDetailActivity.class, detailIntent).setup().get();
			// mNotifyHuiFuBeanlist is filled from the 100106 reply, so one entry means the
			// parent's reply has loaded.
			LocalPlatform.waitFor(() -> detail.mNotifyHuiFuBeanlist.size() == 1);
			// getInt accepts the id whether it was sent as a number or as the string "9001".
			assertEquals(9001, p.requests("100106").get(0).json().getInt("msgId"));
			View screen = detail.getWindow().getDecorView();
			assertTrue(shows(screen, "家长会"));
			assertTrue(shows(screen, "收到，准时参加"));
		}
	}

	@Test
	public void sentNoticeWithOnlyAPictureShowsNoTextAfterItsMark() throws Exception {
		LoggedInUser.teacher();
		try (LocalPlatform p = new LocalPlatform()
				.reply("100105", "type", 1, "{\"cmd\":\"100105\",\"state\":1,\"items\":[]}")
				.reply("100105", "type", 2, "{\"cmd\":\"100105\",\"state\":1,\"items\":[{\"msgId\":\"9002\",\"title\":\"运动会照片\","
						+ "\"important\":1,\"receiverCount\":30,\"dt\":\"1420070400000\",\"notResponsed\":\"30\",\"sign\":\"王老师\","
						+ "\"sender\":\"王老师\",\"notiType\":1,\"teacherId\":\"112\",\"images\":[{\"thumb\":\"http://127.0.0.1/p/1.jpg\"}]}]}")) {
			TeacherMsgNotifyListActivity list = Robolectric.buildActivity(TeacherMsgNotifyListActivity.class).setup().get();
			LocalPlatform.waitFor(() -> p.requests("100105").size() == 1);
			list.findViewById(R.id.teacher_msg_notify_tab_send).performClick();
			ViewGroup pages = list.findViewById(R.id.teacher_msg_notify_container);
			LocalPlatform.waitFor(() -> pages.getChildCount() == 2 && sentList(pages).getAdapter().getCount() == 2);
			ListView sent = sentList(pages);
			View row = sent.getAdapter().getView(1, null, sent);
			// A notice with images but no content must show only the [图片] mark in its row, with no
			// text after it.
			assertEquals("[图片]", ((TextView) row.findViewById(R.id.teacher_msg_notify_content)).getText().toString());
		}
	}

	@Test
	public void receivedNoticeIsRepliedTo() throws Exception {
		LoggedInUser.teacher();
		// msgNotifyType 1 opens the detail as a received notice, which offers the reply button.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherMsgNotifyDetailActivity.class)
				.putExtra("bean", JsonUtil.parseObject(NOTICE, NotifyListBean.class)).putExtra("msgNotifyType", 1);
		try (LocalPlatform p = new LocalPlatform().reply("100108", "{\"cmd\":\"100108\",\"state\":1,\"msg\":\"\"}")) {
			TeacherMsgNotifyDetailActivity detail = Robolectric.buildActivity(TeacherMsgNotifyDetailActivity.class, intent).setup().get();
			detail.findViewById(R.id.msg_notify_my_reply_btn).performClick();
			long tapped = System.currentTimeMillis();
			((EditText) detail.findViewById(R.id.reply_edit)).setText("好的，会按时到");
			// typing takes the user a while: the screen ignores a second tap within 0.7 s (BtnClickUtils, by the wall clock)
			LocalPlatform.waitFor(() -> System.currentTimeMillis() - tapped > 800);
			detail.findViewById(R.id.reply_btn_send).performClick();
			// The reply box is cleared once the reply is sent, which is the signal that the
			// request went out.
			LocalPlatform.waitFor(() -> ((EditText) detail.findViewById(R.id.reply_edit)).getText().length() == 0);
			JSONObject reply = p.requests("100108").get(0).json();
			assertEquals(9001, reply.getInt("msgId"));
			assertEquals("好的，会按时到", reply.getString("content"));
			// Once the reply is sent, the reply button must no longer be enabled.
			assertFalse(detail.findViewById(R.id.msg_notify_my_reply_btn).isEnabled());
		}
	}

	@Test
	public void parentSeesATeachersNoticesAndKeepsThem() throws Exception {
		LoggedInUser.parent();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentMsgNotifyListActivity.class).putExtra("teacherid", "112");
		try (LocalPlatform p = new LocalPlatform().reply("100105", "{\"cmd\":\"100105\",\"state\":1,\"items\":[" + NOTICE + "]}")) {
			ParentMsgNotifyListActivity notices = Robolectric.buildActivity(ParentMsgNotifyListActivity.class, intent).setup().get();
			// The notice must show in the list, and the notice database must also hold one entry
			// for teacher 112.
			LocalPlatform.waitFor(() -> notices.mNotifyListBeanlist.size() == 1 && stored("112") == 1);
			JSONObject asked = p.requests("100105").get(0).json();
			// Parents ask with type 3 and the teacher id taken from the teacherid extra.
			assertEquals(3, asked.getInt("type"));
			assertEquals("112", asked.getString("teacherId"));
			ListView rows = ((PullToRefreshListView) notices.findViewById(R.id.parent_msg_notify_refresh_id)).getRefreshableView();
			// Position 1 is the notice row, as on the teacher's sent list.
			assertTrue(shows(rows.getAdapter().getView(1, null, rows), "周六上午九点开家长会。"));
		}
	}

	@Test
	public void parentsReplyStaysOnTheNoticeWhenTheRowIsDrawnAgain() throws Exception {
		LoggedInUser.parent();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentMsgNotifyListActivity.class).putExtra("teacherid", "112");
		try (LocalPlatform p = new LocalPlatform().reply("100105", "{\"cmd\":\"100105\",\"state\":1,\"items\":[" + NOTICE + "]}")
				.reply("100108", "{\"cmd\":\"100108\",\"state\":1,\"msg\":\"\"}")) {
			ParentMsgNotifyListActivity notices = Robolectric.buildActivity(ParentMsgNotifyListActivity.class, intent).setup().get();
			LocalPlatform.waitFor(() -> notices.mNotifyListBeanlist.size() == 1 && p.settled());
			ListView rows = ((PullToRefreshListView) notices.findViewById(R.id.parent_msg_notify_refresh_id)).getRefreshableView();
			// The reply button sits on a freshly drawn row, while the reply box and send button
			// belong to the activity.
			rows.getAdapter().getView(1, null, rows).findViewById(R.id.parent_msg_notify_reply_btn).performClick();
			long tapped = System.currentTimeMillis();
			((EditText) notices.findViewById(R.id.reply_edit)).setText("好的，会按时到");
			// typing takes the user a while: the screen ignores a second tap within 0.7 s (BtnClickUtils, by the wall clock)
			LocalPlatform.waitFor(() -> System.currentTimeMillis() - tapped > 800);
			notices.findViewById(R.id.reply_btn_send).performClick();
			LocalPlatform.waitFor(() -> ((EditText) notices.findViewById(R.id.reply_edit)).getText().length() == 0);
			// scrolling away and back draws the row again from its notice
			View row = rows.getAdapter().getView(1, null, rows);
			// The row is drawn again with no view to reuse, yet it still shows the reply and a
			// disabled reply button, so both come from the notice itself.
			assertTrue(shows(row, "好的，会按时到"));
			assertFalse(row.findViewById(R.id.parent_msg_notify_reply_btn).isEnabled());
		}
	}

	/**
	 * Counts the notices kept for a teacher: 0 when the query gives null and -1 when it throws. A
	 * waitFor condition comparing with 1 therefore keeps waiting instead of failing.
	 */
	private static int stored(String teacherId) {
		try {
			List<NotifyListBean> kept = MsgNoticeDBHelper.getInstance().queryMsgNoticeListBean(teacherId);
			return kept == null ? 0 : kept.size();
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * The container's second child is the sent-notices page, and the ListView returned is the one
	 * inside its pull-to-refresh view.
	 */
	private static ListView sentList(ViewGroup pages) {
		return ((PullToRefreshListView) pages.getChildAt(1).findViewById(R.id.teacher_msg_notify_list_view)).getRefreshableView();
	}

	/**
	 * Depth-first search that returns true at the first TextView whose text contains the string;
	 * anything else with no such TextView below gives false.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
