/*
 * Covers the address-book flow against a local platform that answers by command number: the
 * contacts reply (command 10021) is built as JSON, then encrypted and gzipped by packed, and the
 * screen must store it and group it. Other tests check that a second visit reuses the stored book,
 * that a refusal stores nothing, and that search, contact details and chat can be opened. The last
 * test checks the call pop-up's CTD row and the call screen's requests 10015 and 10014. A @Before
 * method logs in as a parent, and MainActivityTest and MsgGroupChatJobTest reuse CONTACTS and
 * packed.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.bean.ContactsGroupDetails;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.view.CallCtdPopuWindow;
import msg.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 通讯录（GroupContactsActivity）：本地没有通讯录时向平台要（10021），平台的答复（gzip 压缩、本版加密）存进通讯录库，
 * 列表按老师、家长、群聊分组显示人数，再次进来用存下的通讯录；搜索联系人，点开看详情（ContactsDetailsActivity），详情里“聊天”进入单聊；
 * 拨号弹窗的 CTD 一栏打开点击拨号（CTDActivity），由平台接通本人与联系人。
 */
@RunWith(RobolectricTestRunner.class)
public class MsgContactsJobTest {

	/**
	 * Three groups (teachers, parents, and class group 31 of type 20) and three contacts; teacher
	 * 112 and both parents also belong to group 31, and parent 205 is the logged-in user, whose id
	 * the request must carry.
	 */
	static final String CONTACTS = "{\"cmd\":\"10021\",\"state\":1,\"msg\":\"\",\"groups\":["
			+ "{\"id\":\"9\",\"name\":\"老师\",\"type\":1,\"belong\":\"1\",\"count\":1},"
			+ "{\"id\":\"10\",\"name\":\"家长\",\"type\":2,\"belong\":\"1\",\"count\":2},"
			+ "{\"id\":\"31\",\"name\":\"一年级1班\",\"type\":20,\"belong\":\"1\",\"count\":3,\"creater\":112}],"
			+ "\"contacts\":[{\"id\":112,\"type\":1,\"name\":\"王老师\",\"phone\":\"13800000001\",\"groupIds\":\"9,31\"},"
			+ "{\"id\":206,\"type\":2,\"name\":\"张家长\",\"phone\":\"13800000003\",\"stuName\":\"张华\",\"groupIds\":\"10,31\"},"
			+ "{\"id\":205,\"type\":2,\"name\":\"李家长\",\"phone\":\"13800000002\",\"stuName\":\"李明\",\"groupIds\":\"10,31\"}]}";

	@Before
	public void parentLogsIn() throws Exception {
		LoggedInUser.parent();
	}

	/** The contacts reply as this build's platform sends it: the JSON encrypted (CustomDES3Util), then gzipped. */
	public static byte[] packed(String json) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing the gzip stream before toByteArray is what writes the gzip trailer; reading out
		// earlier would give a truncated stream.
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
			// Encryption comes first and gzip is applied to the encrypted text's UTF-8 bytes, so
			// the app must unzip before it decrypts.
			gz.write(CustomDES3Util.encode(json).getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	/**
	 * Names the screen an intent opens.
	 */
	private static Class<?> target(Intent intent) throws ClassNotFoundException {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// An intent that the package manager can resolve gives the activity it resolves to;
		// otherwise the explicit component's class name is used.
		return Class.forName(info != null ? info.activityInfo.name : intent.getComponent().getClassName());
	}

	@Test
	public void contactsReplyIsStoredAndListedAndAContactOpensItsDetailsAndChat() throws Exception {
		GroupContactsActivity contacts;
		try (LocalPlatform p = new LocalPlatform().reply("10021", packed(CONTACTS))) {
			contacts = Robolectric.buildActivity(GroupContactsActivity.class).setup().get();
			GroupContactsActivity shown = contacts;
			// The reply is handled off the UI thread, so the test waits for three rows whose first
			// one counts one member.
			LocalPlatform.waitFor(() -> shown.contactsList.size() == 3 && shown.contactsList.get(0).getGroupNumber() == 1);
			JSONObject asked = p.requests("10021").get(0).json();
			// The request must carry type "1" and the logged-in parent's id 205.
			assertEquals("1", asked.getString("type"));
			assertEquals(205, asked.getInt("userId"));
		}
		List<String> rows = new ArrayList<>();
		for (ContactsGroupDetails d : contacts.contactsList) {
			rows.add(d.getGroupName() + ":" + d.getGroupNumber());
		}
		// Teachers group 9 counts 1 and parents group 10 counts 2; the class group 31 is listed in
		// a single row for group chats, and that row counts 1 group.
		assertEquals("[老师:1, 家长:2, 群聊:1]", rows.toString());
		assertEquals("王老师", ContactsDBHelper.getInstance(contacts).queryOneInfromation("112").getName());
		// Only the group-chat group, 31, is kept in the application's group list.
		assertEquals(1, BaseApplication.getMcontactsgrouplist().size());

		// search by name, open the teacher's details
		((android.widget.EditText) contacts.findViewById(R.id.contacts_search_edit1)).setText("王");
		ListView found = contacts.findViewById(R.id.contacts_search_listview);
		// Search results are filtered asynchronously; the name fragment matches just the teacher.
		LocalPlatform.waitFor(() -> found.getAdapter().getCount() == 1);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		Intent detailsIntent = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ContactsDetailsActivity.class, target(detailsIntent));
		ContactsInformation teacher = (ContactsInformation) detailsIntent.getSerializableExtra("userdetais");
		assertEquals(112, teacher.getId());

		ContactsDetailsActivity details = Robolectric.buildActivity(ContactsDetailsActivity.class, detailsIntent).setup().get();
		// The details screen shows both the name and the phone number that are stored for contact
		// 112.
		assertTrue(MsgChatJobTest.shows(details.getWindow().getDecorView(), "王老师"));
		assertTrue(MsgChatJobTest.shows(details.getWindow().getDecorView(), "13800000001"));
		details.findViewById(R.id.detailsChat).performClick();
		Intent chat = shadowOf(details).getNextStartedActivity();
		assertEquals(ChatActivity.class, target(chat));
		// The chat screen gets the same contact, passed under "personContacts".
		assertEquals(112, ((ContactsInformation) chat.getSerializableExtra("personContacts")).getId());
	}

	@Test
	public void aSecondVisitListsTheStoredAddressBookWithoutAskingAgain() throws Exception {
		try (LocalPlatform p = new LocalPlatform().reply("10021", packed(CONTACTS))) {
			GroupContactsActivity first = Robolectric.buildActivity(GroupContactsActivity.class).setup().get();
			LocalPlatform.waitFor(() -> first.contactsList.size() == 3 && first.contactsList.get(0).getGroupNumber() == 1);
			GroupContactsActivity again = Robolectric.buildActivity(GroupContactsActivity.class).setup().get();
			// settled is awaited as well, so a late second 10021 request would still be counted
			// before the assertion.
			LocalPlatform.waitFor(() -> again.contactsList.size() == 3 && p.settled());
			// A single request across both visits shows that the second screen read the stored
			// address book.
			assertEquals(1, p.requests("10021").size());
		}
	}

	@Test
	public void refusedContactsReplySaysSoAndStoresNothing() throws Exception {
		// state 0 marks a refusal; the message in the reply is not what gets shown.
		try (LocalPlatform p = new LocalPlatform().reply("10021", packed("{\"cmd\":\"10021\",\"state\":0,\"msg\":\"会话过期\"}"))) {
			GroupContactsActivity contacts = Robolectric.buildActivity(GroupContactsActivity.class).setup().get();
			LocalPlatform.waitFor(() -> "获取数据失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
			// On a refusal no rows are listed and contact 112 is never written to the database.
			assertTrue(contacts.contactsList.isEmpty());
			assertNull(ContactsDBHelper.getInstance(contacts).queryOneInfromation("112"));
		}
	}

	@Test
	public void theCallPopupsCtdRowOpensTheCallScreenWhichAsksThePlatformToConnectTheContact() throws Exception {
		ContactsInformation teacher = new ContactsInformation();
		teacher.setId(112);
		teacher.setType(1);
		teacher.setName("王老师");
		teacher.setPhone("13800000001");
		// 10015 reports 100 free minutes of which 30 are used; 10014, the connect request, is
		// refused with a message of its own.
		try (LocalPlatform p = new LocalPlatform().reply("10015", "{\"cmd\":10015,\"state\":1,\"minutes\":100,\"used\":30}")
				.reply("10014", "{\"cmd\":10014,\"state\":0,\"msg\":\"对方暂不能接听，请稍后再拨\"}")) {
			// A plain activity hosts the pop-up, because the pop-up only needs a context to start
			// CTDActivity from.
			Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
			new CallCtdPopuWindow(contacts, teacher).getContentView().findViewById(R.id.ctd_layout).performClick();
			Intent opened = shadowOf(contacts).getNextStartedActivity();
			assertEquals(CTDActivity.class, target(opened));
			CTDActivity call = Robolectric.buildActivity(CTDActivity.class, opened).setup().get();
			assertTrue(MsgChatJobTest.shows(call.getWindow().getDecorView(), "王老师"));
			TextView left = call.findViewById(R.id.ctd_minutes_left);
			// The remaining time is derived: 100 minutes minus 30 used gives the 70 shown.
			LocalPlatform.waitFor(() -> left.getText().toString().equals("您本月剩余70分钟的免费通话时间"));

			call.findViewById(R.id.ctd_btn_call).performClick();
			LocalPlatform.waitFor(p::settled);
			JSONObject sent = p.sent("10014").json();
			// The phone sent is 13800000002, the caller's own number and not the teacher's,
			// because the platform connects the user and the contact.
			assertEquals("13800000002", sent.getString("phone"));
			// The contact to be called goes in as the first entry of "items".
			assertEquals(112, sent.getJSONArray("items").getJSONObject(0).getInt("userId"));
			// When the platform refuses, its message is shown to the user as a toast.
			assertEquals("对方暂不能接听，请稍后再拨", ShadowToast.getTextOfLatestToast());
		}
	}
}
