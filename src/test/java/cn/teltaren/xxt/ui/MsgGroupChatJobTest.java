/*
 * Covers group chat on top of an address book stored the way the contacts sync would store it. A
 * class group message goes to the platform as command 10013, and a reply from another parent
 * arrives through the IM delivery path; both must be in the history when the group is opened
 * again. The discussion-group info screen lists its members from 10026, and leaving through 10024
 * removes the group and closes the chat behind it. Creating a discussion group picks members from
 * a 10021 reply and sends them with 10022. The @After method stops the message-storing service and
 * resets the shared exit flag.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.service.GuangdongLoadDataService;
import cn.torsalio.im.mqtt.manager.MsgImDelivery;
import msg.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 群聊（ChatActivity 带 "groups"）：班级群里发言经平台的即时消息命令以群消息发出；别的家长经 IM 发到群里的话存下，
 * 再进群即可看到。讨论组的“群组信息”（GroupDetailActivity）按平台答复列出成员，退出后群和它的聊天记录都删掉、聊天界面关闭。
 * 新建讨论组：通讯录答复列出的联系人里“全选”勾上每一个，再点一次全不选；点选两位老师，他们随建组（10022）发给平台。
 */
@RunWith(RobolectricTestRunner.class)
public class MsgGroupChatJobTest {

	/**
	 * Four groups: teachers group 9 with teachers 113 and 114, parents group 10, class group 31 of
	 * type 20, and discussion group 3001 of type 21, created by user 205. Parent 206 belongs to
	 * groups 10, 31 and 3001.
	 */
	private static final String CONTACTS = "{\"cmd\":\"10021\",\"state\":1,\"groups\":["
			+ "{\"id\":\"9\",\"name\":\"老师\",\"type\":1,\"belong\":\"1\",\"count\":2},"
			+ "{\"id\":\"10\",\"name\":\"家长\",\"type\":2,\"belong\":\"1\",\"count\":2},"
			+ "{\"id\":\"31\",\"name\":\"一年级1班\",\"type\":20,\"belong\":\"1\",\"count\":3,\"creater\":112},"
			+ "{\"id\":\"3001\",\"name\":\"春游讨论组\",\"type\":21,\"belong\":\"1\",\"count\":2,\"creater\":205}],"
			+ "\"contacts\":[{\"id\":112,\"defineid\":\"112\",\"type\":1,\"name\":\"王老师\",\"phone\":\"13800000001\",\"groupIds\":\"31\"},"
			+ "{\"id\":206,\"defineid\":\"206\",\"type\":2,\"name\":\"张家长\",\"phone\":\"13800000003\",\"groupIds\":\"10,31,3001\"},"
			+ "{\"id\":113,\"defineid\":\"113\",\"type\":1,\"name\":\"孙老师\",\"phone\":\"13800000004\",\"groupIds\":\"9\"},"
			+ "{\"id\":114,\"defineid\":\"114\",\"type\":1,\"name\":\"钱老师\",\"phone\":\"13800000005\",\"groupIds\":\"9\"}]}";

	private ServiceController<GuangdongLoadDataService> loadData;

	@After
	public void stopMessageStore() {
		if (loadData != null) {
			loadData.destroy();
		}
		// Contacts_Utils.isexit is a static flag, so it is put back to false for the next test.
		Contacts_Utils.isexit = false;
	}

	/** The parent's address book, kept as the app's contacts sync keeps it (XXTBaseActivity after the 10021 reply). */
	private static ContactsDBHelper parentWithContacts() throws Exception {
		LoggedInUser.parent();
		ContactsBean bean = JsonUtil.parseObject(CONTACTS, ContactsBean.class);
		// The stored book is tied to the logged-in role's user id, the same owner the app's own
		// sync would use.
		bean.setUserId(BaseApplication.getRole().getUserId());
		ContactsDBHelper contacts = ContactsDBHelper.getInstance(RuntimeEnvironment.getApplication());
		contacts.insetContactsBean(bean);
		// The group-chat groups are cached in BaseApplication, as the app does after a sync.
		BaseApplication.setMcontactsgrouplist(contacts.querygroup3());
		return contacts;
	}

	private static ContactsGroups group(ContactsDBHelper contacts, String id) throws Exception {
		// Returns null once a group has been removed, which the leave test relies on.
		return contacts.queryContactsGroupsById(id);
	}

	private static Intent chatIn(ContactsGroups group) {
		return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("groups", group);
	}

	private static boolean conversationHas(ChatActivity chat, String content) {
		// Scans every item of the chat adapter for a message with exactly this content.
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			if (content.equals(((SendGroupsMsgBean) chat.chatAdapter.getItem(i)).getContent())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void classGroupChatSendsAGroupMessageAndShowsWhatOthersSaid() throws Exception {
		ContactsDBHelper contacts = parentWithContacts();
		loadData = Robolectric.buildService(GuangdongLoadDataService.class).create();
		// The id that the 10013 reply returns; the test waits until a message with it is stored,
		// which proves the sent message was saved under the platform's id.
		String msgId = "g-" + System.nanoTime();
		try (LocalPlatform p = new LocalPlatform().reply("10013", "{\"cmd\":\"10013\",\"state\":1,\"msgId\":\"" + msgId + "\"}")) {
			ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIn(group(contacts, "31"))).setup().get();
			LocalPlatform.waitFor(() -> chat.chatAdapter != null);
			assertEquals("一年级1班", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
			((EditText) chat.findViewById(R.id.chat_edit)).setText("明天春游带水杯");
			chat.findViewById(R.id.chat_btn_send).performClick();
			LocalPlatform.waitFor(() -> MsgChatJobTest.stored(msgId));
			JSONObject sent = p.requests("10013").get(0).json();
			assertEquals("明天春游带水杯", sent.getString("content"));
			// "gropuId" is the key as the request spells it; the value is the id of group 31.
			assertEquals("31", sent.getString("gropuId"));
			// groupType 20 is the type of group 31 in CONTACTS; sendType 3 is the value a group
			// message is sent with.
			assertEquals(20, sent.getInt("groupType"));
			assertEquals(3, sent.getInt("sendType"));
			// with IM on, a group message names no single receiver
			assertEquals("0", sent.getString("receiverId"));
		}

		String muuid = "gc-" + System.nanoTime();
		// deliver feeds the message into the app's IM handling directly, with no broker, as if it
		// had arrived on the "chat" topic.
		MsgImDelivery.deliver(RuntimeEnvironment.getApplication(), "chat", muuid, "{\"senderId\":206,\"senderType\":2,"
				+ "\"senderName\":\"张家长\",\"receiverId\":\"0\",\"groupId\":\"31\",\"groupName\":\"一年级1班\",\"groupType\":20,"
				+ "\"sendType\":3,\"messageType\":1,\"msgType\":\"1\",\"content\":\"收到\",\"sendMsgDt\":" + System.currentTimeMillis() + "}");
		LocalPlatform.waitFor(() -> MsgChatJobTest.stored(muuid));
		// A new chat screen for the same group loads the stored history, so both the message sent
		// and the message received must be in it.
		ChatActivity again = Robolectric.buildActivity(ChatActivity.class, chatIn(group(contacts, "31"))).setup().get();
		LocalPlatform.waitFor(() -> again.chatAdapter != null);
		assertTrue(conversationHas(again, "明天春游带水杯"));
		assertTrue(conversationHas(again, "收到"));
	}

	@Test
	public void newDiscussionGroupTakesTheMembersTappedInTheContactsReply() throws Exception {
		LoggedInUser.parent();
		try (LocalPlatform p = new LocalPlatform().reply("10021", MsgContactsJobTest.packed(CONTACTS))
				.reply("10022", "{\"cmd\":\"10022\",\"state\":1,\"groupId\":\"3002\"}")) {
			CreateDiscussionGroupActivity create = Robolectric.buildActivity(CreateDiscussionGroupActivity.class).setup().get();
			create.findViewById(R.id.add_contacts_btn).performClick();
			// The picker is started for a result; the same intent is handed back through
			// receiveResult further down.
			Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
			ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class, pick).setup().get();
			ExpandableListView list = picker.findViewById(R.id.contacts_expandaList_view);
			// The adapter is set only once the 10021 reply has been handled.
			LocalPlatform.waitFor(() -> list.getExpandableListAdapter() != null);
			ExpandableListAdapter groups = list.getExpandableListAdapter();
			TextView count = picker.findViewById(R.id.check_contacts_countTv);
			CheckBox all = picker.findViewById(R.id.check_all_check);
			all.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Select all counts 4, one for each contact in the reply, and every child row's box is
			// then checked.
			assertEquals("已选择（4）人", count.getText().toString());
			assertTrue(all.isChecked());
			for (int g = 0; g < groups.getGroupCount(); g++) {
				for (int c = 0; c < groups.getChildrenCount(g); c++) {
					assertTrue(((CheckBox) groups.getChildView(g, c, false, null, list).findViewById(R.id.contacts_radioButton)).isChecked());
				}
			}
			all.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("已选择（0）人", count.getText().toString());

			// The teachers group is found by its id "9" rather than by position, because the order
			// of the groups is not fixed by the reply.
			int teachers = 0;
			while (!"9".equals(((ContactsGroups) groups.getGroup(teachers)).getId())) {
				teachers++;
			}
			View row = groups.getGroupView(teachers, false, null, list);
			// The header shows 2 because group 9 holds teachers 113 and 114.
			assertEquals("(2)", ((TextView) row.findViewById(R.id.groupName_size)).getText().toString());
			// Tapping the header first expands the group, so that its children get flat positions
			// and can be tapped.
			tap(list, ExpandableListView.getPackedPositionForGroup(teachers));
			tap(list, ExpandableListView.getPackedPositionForChild(teachers, 0));
			tap(list, ExpandableListView.getPackedPositionForChild(teachers, 1));
			assertEquals("已选择（2）人", count.getText().toString());
			picker.findViewById(R.id.title_finish_view).performClick();
			assertTrue(picker.isFinishing());

			// The result carries no data intent, yet the create screen shows the two contacts that
			// were picked.
			shadowOf(create).receiveResult(pick, Activity.RESULT_OK, null);
			assertEquals("你选中了『2』人", ((TextView) create.findViewById(R.id.check_cantacts_count)).getText().toString());
			((EditText) create.findViewById(R.id.disc_name_ed)).setText("班委");
			create.findViewById(R.id.sure_txview).performClick();
			LocalPlatform.waitFor(create::isFinishing);
			JSONArray users = p.requests("10022").get(0).json().getJSONArray("users");
			assertEquals(2, users.length());
			// The users are sent in the order they were tapped: 113, then 114.
			assertEquals(113, users.getJSONObject(0).getInt("userId"));
			assertEquals(114, users.getJSONObject(1).getInt("userId"));
		}
	}

	/** The user taps the list's row at this packed position: a group's header, or a contact under an open group. */
	private static void tap(ExpandableListView list, long packed) {
		// Packed positions are turned into flat list positions, which change as groups open and
		// close.
		int at = list.getFlatListPosition(packed);
		// performItemClick goes through the list's own click handling, which expands a header or
		// toggles a contact's check box.
		list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getItemIdAtPosition(at));
	}

	@Test
	public void discussionGroupInfoListsMembersAndLeavingRemovesTheGroupAndClosesTheChat() throws Exception {
		ContactsDBHelper contacts = parentWithContacts();
		// The controller is kept so the chat can be paused and resumed around the info screen.
		ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class, chatIn(group(contacts, "3001"))).setup();
		ChatActivity chat = chatScreen.get();
		LocalPlatform.waitFor(() -> chat.chatAdapter != null);
		chat.findViewById(R.id.btn_group_detail).performClick();
		Intent infoIntent = shadowOf(chat).getNextStartedActivity();
		assertEquals(GroupDetailActivity.class.getName(), infoIntent.getComponent().getClassName());

		try (LocalPlatform p = new LocalPlatform()
				.reply("10026", "{\"cmd\":\"10026\",\"state\":1,\"users\":[{\"id\":205,\"type\":2,\"name\":\"李家长\"},"
						+ "{\"id\":206,\"type\":2,\"name\":\"张家长\"}]}")
				.reply("10024", "{\"cmd\":\"10024\",\"state\":1,\"msg\":\"\"}")) {
			// The chat is paused as it would be while the info screen covers it; resuming it later
			// is what lets it notice the group is gone.
			chatScreen.pause();
			GroupDetailActivity info = Robolectric.buildActivity(GroupDetailActivity.class, infoIntent).setup().get();
			TextView title = info.findViewById(R.id.title);
			// The title appends the member count, two users in the 10026 reply, to the group's
			// name.
			LocalPlatform.waitFor(() -> title.getText().toString().equals("春游讨论组(2人)"));
			assertEquals("3001", String.valueOf(p.requests("10026").get(0).json().get("groupId")));
			// The value 1 follows from group 3001's creator, 205, being the logged-in parent.
			assertEquals(1, info.isMyCread);

			info.findViewById(R.id.exit_group).performClick();
			AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			// In this dialog the negative button is the one that confirms leaving.
			confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			LocalPlatform.waitFor(info::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
			assertEquals("3001", String.valueOf(p.requests("10024").get(0).json().get("groupId")));
		}
		// After a successful 10024, group 3001 is no longer in the contacts database.
		assertNull(group(contacts, "3001"));
		// back in the chat, it closes itself
		chatScreen.resume();
		assertTrue(chat.isFinishing());
	}
}
