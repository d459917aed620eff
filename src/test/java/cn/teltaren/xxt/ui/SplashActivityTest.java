package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.ui.login.LoginActivity;
import cn.teltaren.xxt.ui.welcome.WelcomeToActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@After
	public void logOut() {
		// The login is dropped after every test; a kept login would send the next test's splash to
		// home.
		LoggedInUser.out();
	}

	@Test
	public void firstLaunchOfAVersionShowsTheWelcomePages() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the main looper 300 ms so the splash's delayed move to the next screen runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(WelcomeToActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void failedVersionCheckGoesToLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The version check's result is handed in directly, with no platform; even a failed check
		// must leave the splash for login.
		splash.onGetResult("", "", null, 1);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	/** The app started again (nothing kept in memory): the screen the splash opens once the platform answers its version check. */
	private static String restart() throws Exception {
		LoggedInUser.out();
		// The version check (50004) answers with no newer version, so the splash goes on to its
		// next screen.
		try (LocalPlatform p = new LocalPlatform().reply("50004", "{\"cmd\":\"50004\",\"state\":1,\"hasNew\":false}")) {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// Drops what the splash started during setup, so only the screen opened after the
			// check's answer is read.
			shadowOf(splash).clearNextStartedActivities();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			Intent[] next = new Intent[1];
			// The reply comes back off the main thread, so the started activity is polled for.
			LocalPlatform.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
			// The intent may name its screen by action, so it is resolved to a class name through
			// the package manager.
			return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next[0], 0).activityInfo.name;
		}
	}

	@Test
	public void afterALoginARestartOpensHomeWithTheKeptRoleAndAfterLoggingOutTheLoginScreen() throws Exception {
		// Spends this version's first start here, so restart() below doesn't stop at the welcome
		// pages.
		Robolectric.buildActivity(SplashActivity.class).setup(); // this version's first start shows the welcome pages
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		LoggedInUser.parent();
		Intent settingsTab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("currentTab", 3);
		Robolectric.buildActivity(MainActivity.class, settingsTab).setup(); // the login reaches the home screen

		assertEquals(MainActivity.class.getName(), restart());
		// restart() dropped the in-memory user first, so role 205 here was read back from what the
		// login kept.
		assertEquals(205, BaseApplication.getRole().getUserId());

		MainActivity home = Robolectric.buildActivity(MainActivity.class, settingsTab).setup().get();
		try (LocalPlatform p = new LocalPlatform().reply("10005", "{\"cmd\":\"10005\",\"state\":1}")) {
			home.getLocalActivityManager().getCurrentActivity().findViewById(settings.cn.qtone.xxt.R.id.ll_exit_login).performClick();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent[] login = new Intent[1];
			LocalPlatform.waitFor(() -> (login[0] = shadowOf(home).getNextStartedActivity()) != null);
			assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
		}
		assertEquals(LoginActivity.class.getName(), restart());
	}
}
