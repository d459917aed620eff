/*
 * Checks the parent committee group chat under Robolectric. It covers entering the chat from
 * EntryActivity, reopening chats from a ChatMessage, showing text on both sides of a tag, and
 * reloading the member screen after a failed load. A local HttpServer answers the IM layer's
 * publish path and records every request body in published. Tests send through
 * CommunicationActivity, then parse those bodies for the target jid and the payload.
 * openCommitteeChat repeats the committee login and IM start-up for the later tests.
 */
package cn.teltaren.xxt.pcg.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.torsalio.im.db.IMDAOManager;
import cn.torsalio.im.mqtt.manager.IMConfiguration;
import msg.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 家委群：家委会成员从入口（EntryActivity）直接进家委群聊天（CommunicationActivity，群类型 24）；发言经 IM 层的
 * HTTP 发布接口发往家委群的 jid（不需要 MQTT 连接）。
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCommitteeJobTest {

	/**
	 * The server's handler thread appends to this list while the test thread reads it, so it is a
	 * copy-on-write list.
	 */
	private final List<String> published = new CopyOnWriteArrayList<>();
	private HttpServer imApi;

	/** The IM service's HTTP API; MainActivity starts the IM layer with its address once the user is in. */
	@Before
	public void imApiRuns() throws Exception {
		imApi = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		imApi.createContext("/im/publish", ex -> {
			published.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// Every publish gets the same success reply with muuid pm-1, so the first test can
			// find its message in the IM database under that id.
			byte[] b = ("{\"rtnCode\":\"0000000\",\"msg\":\"ok\",\"ts\":" + System.currentTimeMillis()
					+ ",\"bizData\":{\"muuid\":\"pm-1\",\"seq\":1,\"topic\":\"/groupsd/77\"}}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		imApi.start();
	}

	@After
	public void imApiStops() {
		imApi.stop(0);
	}

	@Test
	public void committeeMemberEntersTheCommitteeGroupAndPublishesOverIm() throws Exception {
		LoggedInUser.as("{\"userId\":205,\"userType\":2,\"level\":2,\"username\":\"李家长\",\"classId\":31,\"className\":\"一年级1班\","
				+ "\"schoolId\":7,\"areaAbb\":\"sd\",\"isDefault\":1,\"isCommittee\":1,\"committeeId\":77,\"committeeJid\":\"/groupsd/77\"}");
		// The last IMConfiguration argument points the IM layer's HTTP calls at imApi's port.
		BaseApplication.startMqtt(new IMConfiguration("sd", "pwd", "2_205", "s-1", "127.0.0.1", 1883,
				"http://127.0.0.1:" + imApi.getAddress().getPort()));

		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
		// EntryActivity starts the chat right away and finishes itself, so no tap is needed.
		Intent chatIntent = shadowOf(entry).getNextStartedActivity();
		assertEquals(CommunicationActivity.class.getName(), chatIntent.getComponent().getClassName());
		ContactsGroups committee = (ContactsGroups) chatIntent.getSerializableExtra("groups");
		assertEquals("77", committee.getId());
		assertEquals(24, committee.getType());
		// The group name is the user's className followed by 家委群.
		assertEquals("一年级1班家委群", committee.getName());
		assertTrue(entry.isFinishing());

		try (LocalPlatform p = new LocalPlatform()) {
			CommunicationActivity chat = Robolectric.buildActivity(CommunicationActivity.class, chatIntent).setup().get();
			((EditText) chat.findViewById(R.id.etInput)).setText("周五开家委会");
			chat.findViewById(R.id.btnSend).performClick();
			// the IM layer keeps the message once the IM service has taken it
			LocalPlatform.waitFor(() -> IMDAOManager.getManagerInstance(chat).selectMessageByMuuid("pm-1") != null);
		}
		// Each publish body wraps the packet under data, and its payload is itself a JSON string
		// that is parsed a second time below.
		JSONObject packet = new JSONObject(published.get(0)).getJSONObject("data");
		assertEquals("/groupsd/77", packet.getString("to"));
		assertEquals("chat", packet.getString("bizSys"));
		JSONObject message = new JSONObject(packet.getString("payload"));
		assertEquals("周五开家委会", message.getString("content"));
		assertEquals("77", message.getString("groupId"));
		assertEquals(24, message.getInt("groupType"));
		assertEquals(33, message.getInt("subSendType"));
		assertEquals(3, message.getInt("sendType"));
	}

	@Test
	public void committeeGroupOpenedFromAMessageShowsItsTalkAndPublishesToTheGroup() throws Exception {
		try (LocalPlatform p = new LocalPlatform()) {
			CommunicationActivity entered = openCommitteeChat();
			((EditText) entered.findViewById(R.id.etInput)).setText("周五开家委会");
			entered.findViewById(R.id.btnSend).performClick();
			// published starts empty in each test because JUnit makes a new test instance per
			// method, so the counts here begin at 1.
			LocalPlatform.waitFor(() -> published.size() == 1);

			// A ChatMessage holding only the group's id, name and type 24 must lead back to the
			// same group's history and jid.
			ChatMessage last = new ChatMessage();
			last.setMsgType("0");
			last.setGroupId("77");
			last.setGroupName("一年级1班家委群");
			last.setGroupType(24);
			Intent fromMessage = new Intent(RuntimeEnvironment.getApplication(), CommunicationActivity.class).putExtra("chatMessage", last);
			CommunicationActivity chat = Robolectric.buildActivity(CommunicationActivity.class, fromMessage).setup().get();
			// The newest item in the reopened chat must be the line sent from the first chat
			// screen.
			assertEquals("周五开家委会", chat.mGroupChatListAdapter.getItem(chat.mGroupChatListAdapter.getCount() - 1).getContent());
			((EditText) chat.findViewById(R.id.etInput)).setText("我来订场地");
			chat.findViewById(R.id.btnSend).performClick();
			LocalPlatform.waitFor(() -> published.size() == 2);
		}
		assertEquals("/groupsd/77", new JSONObject(published.get(1)).getJSONObject("data").getString("to"));
	}

	@Test
	public void chatWithAParentOpenedFromAMessagePublishesToThatParent() throws Exception {
		try (LocalPlatform p = new LocalPlatform()) {
			// Called only to log in and start the IM layer; its chat screen is not used further.
			openCommitteeChat();
			ContactsBean book = JsonUtil.parseObject("{\"cmd\":\"10021\",\"state\":1,\"groups\":[],\"contacts\":[{\"id\":206,\"type\":2,"
					+ "\"name\":\"张家长\",\"jid\":\"sd_2_206\",\"xxtEnable\":1}]}", ContactsBean.class);
			// The book is stored under user 205, the logged-in member, and it is the only place
			// jid sd_2_206 appears.
			book.setUserId(205);
			ContactsDBHelper.getInstance(RuntimeEnvironment.getApplication()).insetContactsBean(book);
			ChatMessage last = new ChatMessage();
			last.setMsgType("0");
			last.setReceiverId("206");
			last.setReceiverName("张家长");
			last.setReceiverType("2");
			Intent fromMessage = new Intent(RuntimeEnvironment.getApplication(), CommunicationActivity.class).putExtra("chatMessage", last);
			CommunicationActivity chat = Robolectric.buildActivity(CommunicationActivity.class, fromMessage).setup().get();
			((EditText) chat.findViewById(R.id.etInput)).setText("周五见");
			chat.findViewById(R.id.btnSend).performClick();
			LocalPlatform.waitFor(() -> published.size() == 1);
		}
		// The ChatMessage carries only the receiver's id, name and type, so this jid must have
		// come from the stored book.
		assertEquals("sd_2_206", new JSONObject(published.get(0)).getJSONObject("data").getString("to"));
	}

	/** A committee member opens the committee group chat from the entry, as in the test above. */
	private CommunicationActivity openCommitteeChat() throws Exception {
		LoggedInUser.as("{\"userId\":205,\"userType\":2,\"level\":2,\"username\":\"李家长\",\"classId\":31,\"className\":\"一年级1班\","
				+ "\"schoolId\":7,\"areaAbb\":\"sd\",\"isDefault\":1,\"isCommittee\":1,\"committeeId\":77,\"committeeJid\":\"/groupsd/77\"}");
		BaseApplication.startMqtt(new IMConfiguration("sd", "pwd", "2_205", "s-1", "127.0.0.1", 1883,
				"http://127.0.0.1:" + imApi.getAddress().getPort()));
		// The chat intent is the one EntryActivity starts on its own.
		Intent chatIntent = shadowOf(Robolectric.buildActivity(EntryActivity.class).setup().get()).getNextStartedActivity();
		return Robolectric.buildActivity(CommunicationActivity.class, chatIntent).setup().get();
	}

	@Test
	public void aLineWithAFaceBetweenWordsShowsTheWordsAfterTheFaceToo() throws Exception {
		try (LocalPlatform p = new LocalPlatform()) {
			CommunicationActivity chat = openCommitteeChat();
			((EditText) chat.findViewById(R.id.etInput)).setText("周五<f001>开家委会");
			chat.findViewById(R.id.btnSend).performClick();
			LocalPlatform.waitFor(() -> published.size() == 1);
			int last = chat.mGroupChatListAdapter.getCount() - 1;
			// The row is drawn straight from the adapter, with the screen's own listView as
			// parent.
			View row = chat.mGroupChatListAdapter.getView(last, null, chat.listView);
			String shown = ((TextView) row.findViewById(R.id.msg_text_right_content_id)).getText().toString();
			assertTrue(shown, shown.startsWith("周五") && shown.endsWith("开家委会"));
		}
	}

	@Test
	public void committeeMembersShowWhenTheScreenLoadsAgainAfterAFailedLoad() throws Exception {
		LoggedInUser.as("{\"userId\":205,\"userType\":2,\"level\":2,\"username\":\"李家长\",\"classId\":31,\"className\":\"一年级1班\","
				+ "\"schoolId\":7,\"areaAbb\":\"sd\",\"isDefault\":1,\"isCommittee\":1,\"committeeId\":77,\"committeeJid\":\"/groupsd/77\"}");
		try (LocalPlatform p = new LocalPlatform()) {
			ActivityController<ParentCommiteeDetailParentActivity> screen =
					Robolectric.buildActivity(ParentCommiteeDetailParentActivity.class).setup();
			View grid = screen.get().findViewById(R.id.gridview);
			// No reply is registered for 100151 yet, so the first load fails and the member grid
			// must stay hidden.
			LocalPlatform.waitFor(() -> p.requests("100151").size() == 1 && p.settled());
			assertEquals(View.GONE, grid.getVisibility());

			// Replies can be added to a running LocalPlatform, and pausing then resuming makes the
			// screen load a second time.
			p.reply("100151", "{\"cmd\":\"100151\",\"state\":1,\"mList\":[{\"userName\":\"李家长\"},{\"userName\":\"张家长\"}]}");
			screen.pause().resume();
			LocalPlatform.waitFor(() -> p.requests("100151").size() == 2 && p.settled());
			// Two members in mList give "(2人)" in the title, with two spaces before it.
			assertEquals("家委群  (2人)", ((TextView) screen.get().findViewById(R.id.tvTitle)).getText().toString());
			assertEquals(View.VISIBLE, grid.getVisibility());
		}
	}
}
