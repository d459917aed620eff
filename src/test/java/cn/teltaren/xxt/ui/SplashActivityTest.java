/*
 * Checks where SplashActivity leads: the welcome pages on a version's first start, login after a
 * failed version check, the system installer after an update has downloaded, and, after a restart,
 * home or login depending on whether a user is kept. Most tests feed the version check's outcome
 * straight into onGetResult. restart() instead lets the splash send the check to a LocalPlatform
 * that answers 50004 with hasNew false. The teardown logs the user out.
 */
package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.ui.login.LoginActivity;
import cn.teltaren.xxt.ui.welcome.WelcomeToActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.time.Duration;

import cn.teltaren.xxt.service.APKDownloadService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@After
	public void logOut() {
		LoggedInUser.out();
	}

	@Test
	public void firstLaunchOfAVersionShowsTheWelcomePages() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the main looper's clock by 300 ms so that what the splash posted for that
		// window runs before the started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(WelcomeToActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void failedVersionCheckGoesToLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// No JSON and 1 as the last argument stand for the failed check, which leads to login.
		splash.onGetResult("", "", null, 1);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void anUpdateTakenOnMobileDataOpensTheInstallerWithTheDownloadedFile() throws Exception {
		byte[] apk = "PK apk".getBytes();
		try (LocalPlatform p = new LocalPlatform().reply("/new.apk", apk)) {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// Drops services started while the splash set up, so the next started service is the
			// download.
			shadowOf(splash).clearStartedServices();
			// The reply offers an update whose downUrl points at the local platform's /new.apk.
			splash.onGetResult("", "50004", new JSONObject("{\"state\":1,\"hasNew\":true,\"downUrl\":\"" + p.root() + "/new.apk\"}"), 0);
			// The first dialog's button takes the update; a second dialog follows, and its button
			// goes on with the download.
			ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(msg.cn.teltaren.xxt.R.id.public_updata_submit).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(cn.teltaren.xxt.R.id.public_uadata_exit_submit).performClick();
			// The started service only runs when it is built from its intent and given a start
			// command, which starts the download.
			Robolectric.buildService(APKDownloadService.class, shadowOf(splash).getNextStartedService()).create().startCommand(0, 1);
			// Drops activities started earlier, so the activity waited for next is the installer.
			shadowOf(splash).clearNextStartedActivities();
			Intent[] install = new Intent[1];
			LocalPlatform.waitFor(() -> (install[0] = shadowOf(splash).getNextStartedActivity()) != null);
			// from Android 7 a file:// Uri in an intent throws; the installer (another app) reads the file through a granted content:// Uri
			assertEquals("content", install[0].getData().getScheme());
			assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			try (InputStream in = splash.getContentResolver().openInputStream(install[0].getData())) {
				// The bytes read back through the content Uri must equal the bytes the platform
				// served.
				assertArrayEquals(apk, in.readAllBytes());
			}
		}
	}

	/** The app started again (nothing kept in memory): the screen the splash opens once the platform answers its version check. */
	private static String restart() throws Exception {
		// Clears what was held in memory, so the splash decides only from what was kept.
		LoggedInUser.out();
		try (LocalPlatform p = new LocalPlatform().reply("50004", "{\"cmd\":\"50004\",\"state\":1,\"hasNew\":false}")) {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			shadowOf(splash).clearNextStartedActivities();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			Intent[] next = new Intent[1];
			LocalPlatform.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
			// Resolves the started intent to the activity that handles it, so the returned name
			// does not depend on how the intent names its target.
			return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next[0], 0).activityInfo.name;
		}
	}

	@Test
	public void afterALoginARestartOpensHomeWithTheKeptRoleAndAfterLoggingOutTheLoginScreen() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup(); // this version's first start shows the welcome pages
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Logs in and opens home on tab 3, the state a login leaves behind.
		LoggedInUser.parent();
		Intent settingsTab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("currentTab", 3);
		Robolectric.buildActivity(MainActivity.class, settingsTab).setup(); // the login reaches the home screen

		assertEquals(MainActivity.class.getName(), restart());
		// The role kept across the restart is the logged-in parent, user 205.
		assertEquals(205, BaseApplication.getRole().getUserId());

		MainActivity home = Robolectric.buildActivity(MainActivity.class, settingsTab).setup().get();
		try (LocalPlatform p = new LocalPlatform().reply("10005", "{\"cmd\":\"10005\",\"state\":1}")) {
			// The exit button lives in the activity embedded in the current tab, so it is looked
			// up there, not in MainActivity itself.
			home.getLocalActivityManager().getCurrentActivity().findViewById(settings.cn.qtone.xxt.R.id.ll_exit_login).performClick();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent[] login = new Intent[1];
			LocalPlatform.waitFor(() -> (login[0] = shadowOf(home).getNextStartedActivity()) != null);
			assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
		}
		// With the login gone, the same restart now leads to the login screen.
		assertEquals(LoginActivity.class.getName(), restart());
	}
}
