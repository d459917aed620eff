/*
 * Drives ChatActivity under Robolectric against a LocalPlatform stub and the app's message store.
 * Text, voice and picture sends all end in command 10013, whose canned reply supplies a msgId;
 * each test then waits until MsgDBHelper holds that id, which marks the send as complete. Received
 * messages are injected through MsgImDelivery while GuangdongLoadDataService exists, then the chat
 * is opened and its newest adapter row is checked. Voice and picture tests register a reply for an
 * upload path as well, and the URL that upload returns ends up in the sent message. Every id
 * carries a System.nanoTime() suffix so it can't match a row stored earlier in the same store.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.service.GuangdongLoadDataService;
import cn.torsalio.im.mqtt.manager.MsgImDelivery;
import msg.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 单聊（ChatActivity，从联系人详情或消息列表打开，带 "personContacts"）：文字经平台的即时消息命令发出并存入消息库；
 * 对方经 IM 发来的消息打开会话即可看到；录音和图片先上传，再以语音/图片消息发出。
 */
@RunWith(RobolectricTestRunner.class)
public class MsgChatJobTest {

	/**
	 * Set only by the IM tests; JUnit builds a fresh test instance per test, so it is null in the
	 * others.
	 */
	private ServiceController<GuangdongLoadDataService> loadData;

	@Before
	public void parentLogsIn() throws Exception {
		// Runs before every test; the parent's user id, 205, is what the sends carry as senderId.
		LoggedInUser.parent();
	}

	@After
	public void stopMessageStore() {
		if (loadData != null) {
			// Destroying the service stops it from outliving the test that created it.
			loadData.destroy();
		}
	}

	/** The class teacher, as the contacts screen hands the contact on. */
	private static Intent chatWithTeacher() {
		// Id 112 is what the send is expected to carry as receiverId "112"; the title shown is
		// this contact's name.
		ContactsInformation teacher = new ContactsInformation();
		teacher.setId(112);
		teacher.setType(1);
		teacher.setName("王老师");
		teacher.setPhone("13800000001");
		teacher.setGroupIds("31");
		return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("personContacts", teacher);
	}

	/** Opens the chat and waits for its history to load from the message store. */
	private static ChatActivity open(Intent intent) throws InterruptedException {
		// chatAdapter is assigned only after the history has been read, so waiting on it means the
		// history is in place.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		LocalPlatform.waitFor(() -> chat.chatAdapter != null);
		return chat;
	}

	static boolean stored(String msgId) {
		try {
			// A lookup that throws counts as not yet stored, so a waitFor polling this keeps
			// trying instead of failing.
			return MsgDBHelper.getInstance().queryMsgList(msgId);
		} catch (Exception e) {
			return false;
		}
	}

	/** True when a TextView under the view shows the text. */
	static boolean shows(View view, String text) {
		// Searches depth first and stops at the first match; the whole text of a single TextView
		// must equal the string exactly.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

	private static SendGroupsMsgBean last(ChatActivity chat) {
		// Reads the newest row, the adapter's last; the adapter must hold at least one row.
		return (SendGroupsMsgBean) chat.chatAdapter.getItem(chat.chatAdapter.getCount() - 1);
	}

	@Test
	public void textGoesOutAsAnImmediateMessageAndIsKept() throws Exception {
		String msgId = "m-" + System.nanoTime();
		try (LocalPlatform p = new LocalPlatform().reply("10013", "{\"cmd\":\"10013\",\"state\":1,\"msgId\":\"" + msgId + "\"}")) {
			ChatActivity chat = open(chatWithTeacher());
			assertEquals("王老师", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
			((EditText) chat.findViewById(R.id.chat_edit)).setText("老师您好");
			chat.findViewById(R.id.chat_btn_send).performClick();
			// The row stored under the platform's msgId is what shows the send has finished.
			LocalPlatform.waitFor(() -> stored(msgId));

			JSONObject sent = p.requests("10013").get(0).json();
			assertEquals("老师您好", sent.getString("content"));
			assertEquals("112", sent.getString("receiverId"));
			// Group "0" with sendType 1 is the one-to-one case; messageType 1 is text, against 3
			// for voice and 2 for pictures below.
			assertEquals("0", sent.getString("gropuId"));
			assertEquals(1, sent.getInt("sendType"));
			assertEquals(1, sent.getInt("messageType"));
			assertEquals(205, sent.getInt("senderId"));
			// The input box is emptied once the text has gone out.
			assertEquals("", ((EditText) chat.findViewById(R.id.chat_edit)).getText().toString());
			SendGroupsMsgBean shown = last(chat);
			assertEquals("老师您好", shown.getContent());
			assertEquals(1, shown.getIsSending());
		}
	}

	@Test
	public void textGoesOutFromAChatOpenedFromTheMessageList() throws Exception {
		// the message list hands on the conversation's last message, not a contact
		ChatMessage last = new ChatMessage();
		// Receiver "205" is this parent, so the chat's other party is the sender, 112, who becomes
		// the receiverId.
		last.setMsgType("1");
		last.setSenderId(112);
		last.setSenderName("王老师");
		last.setReceiverId("205");
		last.setReceiverType("1");
		last.setMessageType(1);
		String msgId = "l-" + System.nanoTime();
		try (LocalPlatform p = new LocalPlatform().reply("10013", "{\"cmd\":\"10013\",\"state\":1,\"msgId\":\"" + msgId + "\"}")) {
			ChatActivity chat = open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatMessage", last));
			((EditText) chat.findViewById(R.id.chat_edit)).setText("老师您好");
			chat.findViewById(R.id.chat_btn_send).performClick();
			LocalPlatform.waitFor(() -> stored(msgId));

			JSONObject sent = p.requests("10013").get(0).json();
			assertEquals("老师您好", sent.getString("content"));
			assertEquals("112", sent.getString("receiverId"));
			assertEquals(1, last(chat).getIsSending());
		}
	}

	@Test
	public void chatOpenedFromAReceivedMessageSendsToTheSendersType() throws Exception {
		// the teacher's message as the list keeps it: this parent (type 2) is its receiver
		ChatMessage last = new ChatMessage();
		last.setMsgType("1");
		last.setSenderId(112);
		last.setSenderType(1);
		last.setSenderName("王老师");
		last.setReceiverId("205");
		last.setReceiverType("2");
		String msgId = "r-" + System.nanoTime();
		try (LocalPlatform p = new LocalPlatform().reply("10013", "{\"cmd\":\"10013\",\"state\":1,\"msgId\":\"" + msgId + "\"}")) {
			ChatActivity chat = open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatMessage", last));
			((EditText) chat.findViewById(R.id.chat_edit)).setText("老师您好");
			chat.findViewById(R.id.chat_btn_send).performClick();
			LocalPlatform.waitFor(() -> stored(msgId));
			// The receiver type comes from the message's senderType 1, not from its receiverType
			// "2".
			assertEquals("1", p.requests("10013").get(0).json().getString("receiverType"));
		}
	}

	@Test
	public void messageReceivedOverImShowsInTheConversation() throws Exception {
		// The service is created before the delivery so the delivered message reaches the message
		// store; the teardown destroys it.
		loadData = Robolectric.buildService(GuangdongLoadDataService.class).create();
		String muuid = "c-" + System.nanoTime();
		// The muuid is the id the store keeps the delivered message under, which is what
		// stored(muuid) waits for.
		MsgImDelivery.deliver(RuntimeEnvironment.getApplication(), "chat", muuid, "{\"senderId\":112,\"senderType\":1,"
				+ "\"senderName\":\"王老师\",\"receiverId\":\"205\",\"receiverType\":\"2\",\"groupId\":\"0\",\"sendType\":1,"
				+ "\"messageType\":1,\"msgType\":\"1\",\"content\":\"作业收到了吗\",\"sendMsgDt\":" + System.currentTimeMillis() + "}");
		LocalPlatform.waitFor(() -> stored(muuid));

		ChatActivity chat = open(chatWithTeacher());
		SendGroupsMsgBean received = last(chat);
		assertEquals("作业收到了吗", received.getContent());
		// Builds the newest row's view and checks that the text is actually drawn in it, not only
		// held in the bean.
		assertTrue(shows(chat.chatAdapter.getView(chat.chatAdapter.getCount() - 1, null, chat.listView), "作业收到了吗"));
	}

	@Test
	public void textAfterTheLastFaceInAReceivedMessageIsShown() throws Exception {
		loadData = Robolectric.buildService(GuangdongLoadDataService.class).create();
		String muuid = "f-" + System.nanoTime();
		MsgImDelivery.deliver(RuntimeEnvironment.getApplication(), "chat", muuid, "{\"senderId\":112,\"senderType\":1,"
				+ "\"senderName\":\"王老师\",\"receiverId\":\"205\",\"receiverType\":\"2\",\"groupId\":\"0\",\"sendType\":1,"
				+ "\"messageType\":1,\"msgType\":\"1\",\"content\":\"作业<f001>收到了吗\",\"sendMsgDt\":" + System.currentTimeMillis() + "}");
		LocalPlatform.waitFor(() -> stored(muuid));

		ChatActivity chat = open(chatWithTeacher());
		assertTrue(shows(chat.chatAdapter.getView(chat.chatAdapter.getCount() - 1, null, chat.listView), "作业<f001>收到了吗"));
	}

	@Test
	public void recordedVoiceIsUploadedThenSentAsAVoiceMessage() throws Exception {
		// the recorder's file plays 3 s
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		String msgId = "v-" + System.nanoTime();
		try (LocalPlatform p = new LocalPlatform()
				.reply("/mobile3/pull/upload/audio/sd/205/2", "{\"state\":1,\"audio\":\"http://127.0.0.1/audio/1.amr\"}")
				.reply("10013", "{\"cmd\":\"10013\",\"state\":1,\"msgId\":\"" + msgId + "\"}")) {
			ChatActivity chat = open(chatWithTeacher());
			// This button reveals the record button that the next check expects to be visible.
			chat.findViewById(R.id.btn_chat_add_audio).performClick();
			View record = chat.findViewById(R.id.btn_chat_record);
			assertEquals(View.VISIBLE, record.getVisibility());
			long t = SystemClock.uptimeMillis();
			// Down and up are 3000 ms of event time apart, a press as long as the length the
			// player reports.
			record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			record.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, 10, 0));
			LocalPlatform.waitFor(() -> stored(msgId));

			// Exactly one upload happens, and it comes before the send, whose message uses the
			// upload's audio URL.
			assertEquals(1, p.requests("/mobile3/pull/upload/audio/sd/205/2").size());
			JSONObject sent = p.requests("10013").get(0).json();
			assertEquals(3, sent.getInt("messageType"));
			assertEquals("112", sent.getString("receiverId"));
			SendGroupsMsgBean shown = last(chat);
			// A voice message is shown with the placeholder text "[音频]" and its audio entry holds
			// the uploaded URL.
			assertEquals("[音频]", shown.getContent());
			assertEquals(3, shown.getAudios().get(0).getDuration());
			assertEquals("http://127.0.0.1/audio/1.amr", shown.getAudios().get(0).getUrl());
		}
	}

	@Test
	public void pickedPictureIsUploadedThenSentAsAPictureMessage() throws Exception {
		// A real 40 by 30 JPEG in the cache directory gives the upload an actual image file to
		// send.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		String msgId = "p-" + System.nanoTime();
		try (LocalPlatform p = new LocalPlatform()
				// this build's upload replies come encrypted as the platform sends them (CustomDES3Util)
				.reply("/mobile3/pull/upload/msg/sd/205/2", CustomDES3Util.encode("{\"state\":1,\"thumb\":\"http://127.0.0.1/i/1_s.jpg\","
						+ "\"original\":\"http://127.0.0.1/i/1.jpg\"}"))
				.reply("10013", "{\"cmd\":\"10013\",\"state\":1,\"msgId\":\"" + msgId + "\"}")) {
			ChatActivity chat = open(chatWithTeacher());
			// the picture panel's own buttons: the "+" toggle flips a ViewSwitcher that this build's layout leaves empty,
			// which Robolectric's ViewSwitcher cannot step through
			chat.findViewById(R.id.chat_btn_image).performClick();
			// The image button starts PreviewPopup in album mode; the test answers it with the
			// file path as the picker's result.
			Intent picker = shadowOf(chat).getNextStartedActivity();
			assertEquals(PreviewPopup.class.getName(), picker.getComponent().getClassName());
			assertEquals("album", picker.getStringExtra("openMethod"));
			shadowOf(chat).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra("imagePath", picked.getPath()));
			LocalPlatform.waitFor(() -> stored(msgId));

			assertEquals(1, p.requests("/mobile3/pull/upload/msg/sd/205/2").size());
			JSONObject sent = p.requests("10013").get(0).json();
			// Pictures go out as messageType 2 and show as "[图片]", with the original URL taken
			// from the decoded upload reply.
			assertEquals(2, sent.getInt("messageType"));
			SendGroupsMsgBean shown = last(chat);
			assertEquals("[图片]", shown.getContent());
			assertEquals("http://127.0.0.1/i/1.jpg", shown.getImages().get(0).getOriginal());
		}
	}
}
