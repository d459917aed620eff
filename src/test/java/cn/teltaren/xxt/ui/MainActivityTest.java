/*
 * Drives the home screen, MainActivity, through its tab host: which tab opens first (after the
 * splash screen, or from the "currentTab" extra), switching tabs by clicking the tab bar, the
 * contacts tab loading the address book from the local platform, and the unread badge set by a
 * local broadcast. The last test starts the IM with a local broker and checks that a chat
 * published to the user's topic is stored and shown in the chat list. Every test ends by logging
 * the user out, so no login carries over into the next test.
 */
package cn.teltaren.xxt.ui;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.R;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.service.GuangdongLoadDataService;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.ui.setting.SettingActivity;
import cn.torsalio.im.mqtt.manager.LocalIm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** 主界面：按 "currentTab" 打开对应选项卡，点选项卡栏切换界面，通讯录选项卡是通讯录（GroupContactsActivity），消息选项卡显示未读数。 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Runs after every test, passed or failed, so a role set by one test never leaks into the
	 * next.
	 */
	@After
	public void logOut() {
		LoggedInUser.out();
	}

	/**
	 * Returns the class of the activity the tab host shows now.
	 */
	private static Class<?> shown(MainActivity main) {
		// Tab clicks and activity starts post work to the main looper; idling it first makes the
		// current activity the one the last click asked for.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getCurrentActivity().getClass();
	}

	@Test
	public void splashOpensTheShandongMessageTabAndTabsSwitch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(splash).clearNextStartedActivities();
		splash.gotoMainActivity();
		Intent started = shadowOf(splash).getNextStartedActivity();
		// The started intent is resolved through the package manager rather than read from its
		// component, so the check also works for an implicit intent.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
		assertEquals(MainActivity.class.getName(), target.activityInfo.name);

		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		// With no "currentTab" extra from the splash screen, the first tab is the Shandong message
		// screen.
		assertEquals(SDHuDongMsgActivity.class, shown(main));
		main.findViewById(R.id.main_tab_setting).performClick();
		assertEquals(SettingActivity.class, shown(main));
		android.app.Activity setting = main.getLocalActivityManager().getCurrentActivity();
		main.findViewById(R.id.main_tab_msg).performClick();
		main.findViewById(R.id.main_tab_setting).performClick();
		// Leaving the settings tab and coming back yields the same instance, so the tab host keeps
		// its child activities alive rather than creating them again.
		assertSame(setting, main.getLocalActivityManager().getCurrentActivity());
	}

	@Test
	public void contactsTabShowsTheAddressBook() throws Exception {
		LoggedInUser.parent();
		// The local platform answers command 10021 with the same packed contacts reply that
		// MsgContactsJobTest uses.
		try (LocalPlatform p = new LocalPlatform().reply("10021", MsgContactsJobTest.packed(MsgContactsJobTest.CONTACTS))) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(R.id.main_tab_contacts).performClick();
			assertEquals(GroupContactsActivity.class, shown(main));
			GroupContactsActivity contacts = (GroupContactsActivity) main.getLocalActivityManager().getCurrentActivity();
			// The address book loads in the background, so the test polls until the three grouped
			// rows are there and the first one counts one member.
			LocalPlatform.waitFor(() -> contacts.contactsList.size() == 3 && contacts.contactsList.get(0).getGroupNumber() == 1);
		}
	}

	@Test
	public void currentTabExtraPicksTheFirstTabAndUnreadCountShows() {
		// A "currentTab" of 2 selects the found screen as the first tab.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("currentTab", 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals(FoundActivity.class, shown(main));

		UIUtil.getLocalBroadcastManager(main).sendBroadcast(
				new Intent(ModuleBroadcastAction.NEWMSG_SD_NOTICE).putExtra("newMsg", 3));
		// Idling lets the broadcast reach the receiver and update the badge before the text is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", ((TextView) main.findViewById(R.id.main_tab_msg_count)).getText().toString());
	}

	/**
	 * After a login the home screen starts the IM with the settings the app ships: the broker on this machine (here at
	 * the port of the test's broker) and the IM API (here the test's); a chat published to the user's topic reaches the
	 * chat list.
	 */
	@Test
	public void homeOfALoggedInUserStartsTheImAndAChatReachesTheChatList() throws Exception {
		LoggedInUser.parent();
		ContactsBean contacts = JsonUtil.parseObject(MsgContactsJobTest.CONTACTS, ContactsBean.class);
		// The stored contacts are given user id 205, the same id as in the IM topic below, so the
		// chat from sender 112 can be matched to a known contact.
		contacts.setUserId(205);
		ContactsDBHelper.getInstance(RuntimeEnvironment.getApplication()).insetContactsBean(contacts);
		BaseApplication.setIsrunningMqtt(false); // a new process: no IM runs yet
		// The service stays created for the whole test so that it can store incoming chats; the
		// finally block destroys it even when an assertion fails.
		ServiceController<GuangdongLoadDataService> messageStore = Robolectric.buildService(GuangdongLoadDataService.class).create();
		try (LocalIm im = new LocalIm("user/2_205")) {
			// commit writes synchronously, so the port and API address are in place before
			// MainActivity reads them to start the IM.
			RuntimeEnvironment.getApplication().getSharedPreferences("msgservice.xml", 0).edit()
					.putString("port", String.valueOf(im.port())).putString("domain", im.api()).commit();
			Robolectric.buildActivity(MainActivity.class).setup();
			im.serviceStarted(RuntimeEnvironment.getApplication());

			// A nanoTime suffix keeps the message id unique, so stored(muuid) can only be
			// satisfied by this message.
			String muuid = "c-" + System.nanoTime();
			im.publish("chat", muuid, "{\"senderId\":112,\"senderType\":1,\"senderName\":\"王老师\",\"receiverId\":\"205\","
					+ "\"receiverType\":\"2\",\"groupId\":\"0\",\"sendType\":1,\"messageType\":1,\"msgType\":\"1\","
					+ "\"content\":\"请查收成绩单\",\"sendMsgDt\":" + System.currentTimeMillis() + "}");
			cn.teltaren.xxt.LocalPlatform.waitFor(() -> MsgChatJobTest.stored(muuid));
			GroupAndOneListActivity list = Robolectric.buildActivity(GroupAndOneListActivity.class).setup().get();
			// Only one conversation exists, so the list has exactly one row, and its title is the
			// sender's name.
			assertEquals(1, list.groupListAdapter.getCount());
			android.view.View row = list.groupListAdapter.getView(0, null, new android.widget.ListView(list));
			assertEquals("王老师", ((TextView) row.findViewById(msg.cn.qtone.xxt.R.id.msg_list_textview_title)).getText().toString());
		} finally {
			messageStore.destroy();
		}
	}
}
