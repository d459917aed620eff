/*
 * Covers web login by QR scan. scan feeds a decoded result into CaptureActivity.handleDecode,
 * which starts SweepAuthActivity with the code as its "url". The confirm page first gets a token
 * via 10084, then queries the scanned URL with that token appended and shows its form. On "ok" it
 * requests the returned commitURL; success true starts MainActivity, while false starts nothing
 * and allows another try. Each test logs in through LoggedInUser and logs out in @After.
 */
package cn.teltaren.xxt.ui.zxing;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.ui.MainActivity;
import settings.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 扫码登录网页：扫到登录码后显示确认页，确认后把登录确认发给网页登录地址，成功回到主界面。 */
@RunWith(RobolectricTestRunner.class)
public class ToolsWebLoginJobTest {

	/**
	 * The role LoggedInUser.as logs in with; its username is what the confirm page shows as
	 * nickname.
	 */
	private static final String ROLE = "{\"userId\":205,\"userType\":2,\"username\":\"李家长\","
			+ "\"classId\":31,\"areaAbb\":\"sd\",\"isDefault\":1}";

	@After
	public void logOut() {
		// Logs out after each test so the next one does not inherit this user.
		LoggedInUser.out();
	}

	/** a device decodes the scanner's beep (R.raw.beep); Robolectric's MediaPlayer needs to be told of it */
	@Before
	public void beep() {
		// Robolectric's MediaPlayer needs media info for any source it is given. The provider
		// answers every source with a 300 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/** The scanner opened for a login scan ("type" 0) hands the decoded login code on to SweepAuthActivity. */
	private SweepAuthActivity scan(String code) {
		// Type 0 opens the scanner for a login scan.
		Intent scanner = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("type", 0);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
		// Gives the decoder's callback a QR result with no raw bytes or result points, a 10×10
		// image and scale 1.
		capture.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE),
				Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 1f);
		Intent confirm = shadowOf(capture).getNextStartedActivity();
		assertEquals(SweepAuthActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(code, confirm.getStringExtra("url"));
		// The scanner closes itself once it has handed the code on.
		assertTrue(capture.isFinishing());
		return Robolectric.buildActivity(SweepAuthActivity.class, confirm).setup().get();
	}

	@Test
	public void scannedLoginCodeIsConfirmedAndTheMainScreenOpens() throws Exception {
		try (LocalPlatform p = new LocalPlatform()) {
			LoggedInUser.as(p, ROLE);
			// Replies are keyed by command for 10084 and by path for the scan and commit URLs,
			// which point back at the local platform.
			p.reply("10084", "{\"cmd\":\"10084\",\"state\":1,\"token\":\"tk9\"}")
					.reply("/scantologin.do", "{\"state\":1,\"commitURL\":\"" + p.root() + "/weblogin/commit?uuid=8f2c\"}")
					.reply("/weblogin/commit", "{\"state\":1,\"success\":true}");
			SweepAuthActivity confirm = scan(p.root() + "/scantologin.do?uuid=8f2c");
			View form = confirm.findViewById(R.id.linearLayout);
			LocalPlatform.waitFor(() -> form.getVisibility() == View.VISIBLE);
			// The scan query keeps the code's own uuid and appends t with the 10084 token.
			assertEquals("uuid=8f2c&t=tk9", p.sent("/scantologin.do").query);
			assertEquals("李家长", ((TextView) confirm.findViewById(R.id.nickname)).getText().toString());

			confirm.findViewById(R.id.ok).performClick();
			// One-slot holder so the wait can keep the intent that getNextStartedActivity
			// consumes.
			Intent[] main = new Intent[1];
			LocalPlatform.waitFor(() -> (main[0] = shadowOf(confirm).getNextStartedActivity()) != null);
			// The commit goes to commitURL as returned, carrying its own query without the token.
			assertEquals("uuid=8f2c", p.sent("/weblogin/commit").query);
			// The intent is resolved through the package manager rather than read for a component,
			// so the check holds however it names its target.
			ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main[0], 0);
			assertEquals(MainActivity.class.getName(), target.activityInfo.name);
			// Waits until every request has been answered before the platform is closed.
			LocalPlatform.waitFor(p::settled);
		}
	}

	@Test
	public void refusedLoginOpensNothing() throws Exception {
		try (LocalPlatform p = new LocalPlatform()) {
			LoggedInUser.as(p, ROLE);
			p.reply("10084", "{\"cmd\":\"10084\",\"state\":1,\"token\":\"tk9\"}")
					.reply("/scantologin.do", "{\"state\":1,\"commitURL\":\"" + p.root() + "/weblogin/commit\"}")
					.reply("/weblogin/commit", "{\"state\":1,\"success\":false}");
			SweepAuthActivity confirm = scan(p.root() + "/scantologin.do?uuid=8f2c");
			LocalPlatform.waitFor(() -> confirm.findViewById(R.id.linearLayout).getVisibility() == View.VISIBLE);
			confirm.findViewById(R.id.ok).performClick();
			// With success false there is no started intent to wait for, so the test waits for the
			// platform to settle.
			LocalPlatform.waitFor(p::settled);
			assertNotNull(p.sent("/weblogin/commit"));
			assertNull(shadowOf(confirm).getNextStartedActivity());
		}
	}

	@Test
	public void confirmingAgainAfterARefusalLogsIn() throws Exception {
		try (LocalPlatform p = new LocalPlatform()) {
			LoggedInUser.as(p, ROLE);
			p.reply("10084", "{\"cmd\":\"10084\",\"state\":1,\"token\":\"tk9\"}")
					.reply("/scantologin.do", "{\"state\":1,\"commitURL\":\"" + p.root() + "/weblogin/commit\"}")
					.reply("/weblogin/commit", "{\"state\":1,\"success\":false}");
			SweepAuthActivity confirm = scan(p.root() + "/scantologin.do?uuid=8f2c");
			LocalPlatform.waitFor(() -> confirm.findViewById(R.id.linearLayout).getVisibility() == View.VISIBLE);
			confirm.findViewById(R.id.ok).performClick();
			LocalPlatform.waitFor(p::settled);
			assertNull(shadowOf(confirm).getNextStartedActivity());

			// Stubbing the path again replaces the earlier reply for later requests.
			p.reply("/weblogin/commit", "{\"state\":1,\"success\":true}");
			confirm.findViewById(R.id.ok).performClick();
			LocalPlatform.waitFor(p::settled);
			// The second "ok" repeats only the commit; the scan query is not sent again, so the
			// page keeps commitURL from the first answer.
			assertEquals(2, p.requests("/weblogin/commit").size());
			assertEquals(1, p.requests("/scantologin.do").size());
			Intent main = shadowOf(confirm).getNextStartedActivity();
			assertNotNull(main);
			ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
			assertEquals(MainActivity.class.getName(), target.activityInfo.name);
		}
	}
}
