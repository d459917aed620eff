/*
 * Runs the discovery screen against a LocalPlatform that answers command 10081 with three apps and
 * one advertisement, then checks what the list shows and which screen each tap starts. Each test
 * logs a user in, or leaves a guest, then opens the activity. It waits until the asynchronous
 * reply has filled the adapter and reads started intents from the activity's shadow in the order
 * the taps made them. The login is shared state, so it is cleared after every test.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.ui.login.LoginActivity;
import found.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 发现选项卡：列出平台 10081 答复中上架的应用；点应用打开它指定的网页应用、详情页或（已安装时）一键授权后的应用，
 * 点广告打开浏览器；未登录时点应用去登录。
 */
@RunWith(RobolectricTestRunner.class)
public class FoundAppsJobTest {

	/**
	 * Three apps go in but only two are expected in the list; the one with status 3 is left out.
	 * Only the third entry has a package name and start class, which the installed-app test relies
	 * on. The advertisement id is a string here but is expected back as an int extra.
	 */
	private static final String CP_LIST = "{\"state\":1,\"cmd\":10081,\"dt\":\"1\",\"items\":["
			+ "{\"id\":\"31\",\"name\":\"同步课堂\",\"type\":1,\"status\":2},"
			+ "{\"id\":\"32\",\"name\":\"下架应用\",\"type\":1,\"status\":3},"
			+ "{\"id\":\"33\",\"name\":\"口算王\",\"type\":5,\"status\":4,\"packagename\":\"com.example.kousuan\",\"start\":\"Main\"}],"
			+ "\"advertisements\":[{\"id\":\"7\",\"url\":\"http://127.0.0.1/ad7\",\"name\":\"开学季\"}]}";

	@After
	public void logOut() {
		// Clears the login a test set, so the guest test sees no user whatever order the runner
		// picks.
		LoggedInUser.out();
	}

	@Test
	public void listsPublishedAppsAndEachEntranceOpensWhatItNames() throws Exception {
		LoggedInUser.parent();
		try (LocalPlatform platform = new LocalPlatform().reply("10081", CP_LIST)) {
			FoundActivity found = Robolectric.buildActivity(FoundActivity.class).setup().get();
			ListView apps = found.findViewById(R.id.found_cp_list_id);
			// The reply is handled asynchronously, so both the app adapter and the single
			// advertisement are awaited before either list is tapped.
			LocalPlatform.waitFor(() -> apps.getAdapter() != null && found.adslist.size() == 1);

			assertEquals(2, apps.getAdapter().getCount());
			assertEquals("同步课堂", ((FoundCpBean) apps.getAdapter().getItem(0)).getName());
			assertEquals("口算王", ((FoundCpBean) apps.getAdapter().getItem(1)).getName());

			// The type-1 app at position 0 opens the in-app browser and carries the app's id and
			// name as extras.
			shadowOf(apps).performItemClick(0);
			Intent web = shadowOf(found).getNextStartedActivity();
			assertEquals(FoundBrowserActivity.class.getName(), web.getComponent().getClassName());
			assertEquals("31", web.getStringExtra("id"));
			assertEquals("同步课堂", web.getStringExtra("name"));

			// The type-5 app has no installed package in this test, so the tap opens the detail
			// screen rather than the app.
			shadowOf(apps).performItemClick(1);
			Intent detail = shadowOf(found).getNextStartedActivity();
			assertEquals(FoundDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("33", detail.getStringExtra("id"));

			((android.widget.AdapterView<?>) found.findViewById(R.id.found_ads_list_id)).performItemClick(null, 0, 0);
			// The advertisement opens the general browser. Its string id "7" arrives as int 7, and
			// the default 0 in getIntExtra would make a missing extra fail the check.
			Intent ad = shadowOf(found).getNextStartedActivity();
			assertEquals(BrowserActivity.class.getName(), ad.getComponent().getClassName());
			assertEquals("http://127.0.0.1/ad7", ad.getStringExtra("url"));
			assertEquals(7, ad.getIntExtra("id", 0));
		}
	}

	@Test
	public void appsAreListedWhenTheReplyCarriesNoAdvertisements() throws Exception {
		LoggedInUser.parent();
		// Cuts the JSON just before the advertisements key and closes the object again: the items
		// array ending in "}]" plus "}" leaves a valid reply with items only.
		String noAds = CP_LIST.substring(0, CP_LIST.indexOf(",\"advertisements\"")) + "}";
		try (LocalPlatform platform = new LocalPlatform().reply("10081", noAds)) {
			FoundActivity found = Robolectric.buildActivity(FoundActivity.class).setup().get();
			ListView apps = found.findViewById(R.id.found_cp_list_id);
			// Only the adapter is awaited, since this reply carries no advertisement to wait for.
			LocalPlatform.waitFor(() -> apps.getAdapter() != null);

			assertEquals(2, apps.getAdapter().getCount());
			assertEquals("同步课堂", ((FoundCpBean) apps.getAdapter().getItem(0)).getName());
		}
	}

	@Test
	public void installedAppIsEnteredWithAOneTimeToken() throws Exception {
		LoggedInUser.parent();
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.kousuan";
		// Registering the package with the shadow package manager is what turns the tap on app 33
		// into a launch instead of the detail screen.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		try (LocalPlatform platform = new LocalPlatform().reply("10081", CP_LIST)
				.reply("10084", "{\"state\":1,\"cmd\":10084,\"token\":\"tk-33\"}")) {
			FoundActivity found = Robolectric.buildActivity(FoundActivity.class).setup().get();
			ListView apps = found.findViewById(R.id.found_cp_list_id);
			LocalPlatform.waitFor(() -> apps.getAdapter() != null);
			shadowOf(apps).performItemClick(1);
			// A one-element array lets the lambda below keep the intent it polled, because a local
			// captured by a lambda must be effectively final.
			Intent[] app = new Intent[1];
			// The launch follows the 10084 round trip, so the intent is polled for;
			// getNextStartedActivity consumes it once it appears.
			LocalPlatform.waitFor(() -> (app[0] = shadowOf(found).getNextStartedActivity()) != null);

			// The token request names the tapped app by its id. The token from the reply is then
			// handed to the package's start class as an extra.
			assertEquals("33", platform.sent("10084").json().getString("id"));
			assertEquals("com.example.kousuan", app[0].getComponent().getPackageName());
			assertEquals("Main", app[0].getComponent().getClassName());
			assertEquals("tk-33", app[0].getStringExtra("token"));
		}
	}

	@Test
	public void guestIsSentToLogin() throws Exception {
		// No LoggedInUser call before this, so the tap happens as a guest.
		try (LocalPlatform platform = new LocalPlatform().reply("10081", CP_LIST)) {
			FoundActivity found = Robolectric.buildActivity(FoundActivity.class).setup().get();
			ListView apps = found.findViewById(R.id.found_cp_list_id);
			LocalPlatform.waitFor(() -> apps.getAdapter() != null);
			shadowOf(apps).performItemClick(0);
			// Resolving the started intent through the package manager checks which activity it
			// reaches, not how the intent names its target.
			ResolveInfo login = RuntimeEnvironment.getApplication().getPackageManager()
					.resolveActivity(shadowOf(found).getNextStartedActivity(), 0);
			assertEquals(LoginActivity.class.getName(), login.activityInfo.name);
		}
	}
}
