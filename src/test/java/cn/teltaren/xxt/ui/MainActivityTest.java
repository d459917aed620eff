package cn.teltaren.xxt.ui;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.ui.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** 主界面：按 "currentTab" 打开对应选项卡，点选项卡栏切换界面，通讯录选项卡是通讯录（GroupContactsActivity），消息选项卡显示未读数。 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static Class<?> shown(MainActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getCurrentActivity().getClass();
	}

	@Test
	public void splashOpensTheShandongMessageTabAndTabsSwitch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(splash).clearNextStartedActivities();
		splash.gotoMainActivity();
		Intent started = shadowOf(splash).getNextStartedActivity();
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
		assertEquals(MainActivity.class.getName(), target.activityInfo.name);

		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		assertEquals(SDHuDongMsgActivity.class, shown(main));
		main.findViewById(R.id.main_tab_setting).performClick();
		assertEquals(SettingActivity.class, shown(main));
		android.app.Activity setting = main.getLocalActivityManager().getCurrentActivity();
		main.findViewById(R.id.main_tab_msg).performClick();
		main.findViewById(R.id.main_tab_setting).performClick();
		assertSame(setting, main.getLocalActivityManager().getCurrentActivity());
	}

	@After
	public void logOut() {
		LoggedInUser.out();
	}

	@Test
	public void contactsTabShowsTheAddressBook() throws Exception {
		LoggedInUser.parent();
		try (LocalPlatform p = new LocalPlatform().reply("10021", MsgContactsJobTest.packed(MsgContactsJobTest.CONTACTS))) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(R.id.main_tab_contacts).performClick();
			assertEquals(GroupContactsActivity.class, shown(main));
			GroupContactsActivity contacts = (GroupContactsActivity) main.getLocalActivityManager().getCurrentActivity();
			LocalPlatform.waitFor(() -> contacts.contactsList.size() == 3 && contacts.contactsList.get(0).getGroupNumber() == 1);
		}
	}

	@Test
	public void currentTabExtraPicksTheFirstTabAndUnreadCountShows() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("currentTab", 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals(FoundActivity.class, shown(main));

		UIUtil.getLocalBroadcastManager(main).sendBroadcast(
				new Intent(ModuleBroadcastAction.NEWMSG_SD_NOTICE).putExtra("newMsg", 3));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", ((TextView) main.findViewById(R.id.main_tab_msg_count)).getText().toString());
	}
}
