/*
 * Tests use without logging in. The login screen's back button enters MainActivity as a guest:
 * user id 112, level 0, no session. The go-login button on the not-logged-in prompt opens
 * LoginActivity. freshStart clears the role and items held in BaseApplication before each test, so
 * no earlier login leaks in.
 */
package cn.teltaren.xxt.ui.login;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.MainActivity;
import settings.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 不登录使用：登录页的返回键以游客身份进入主界面；游客点到要登录的功能时，未登录提示页把他带到登录页。 */
@RunWith(RobolectricTestRunner.class)
public class LoginGuestJobTest {

	@Before
	public void freshStart() {
		BaseApplication.setRole(null);
		BaseApplication.setItems(null);
	}

	/**
	 * Resolves the intent through the package manager, so the name returned is the activity that
	 * would actually handle it, even when the intent names no component.
	 */
	private static String target(Intent started) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
		return info.activityInfo.name;
	}

	@Test
	public void backFromLoginEntersMainAsGuest() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_back_id).performClick();
		assertEquals(MainActivity.class.getName(), target(shadowOf(login).getNextStartedActivity()));
		assertEquals(112, BaseApplication.getRole().getUserId());
		assertEquals(0, BaseApplication.getRole().getLevel());
		assertNull(BaseApplication.getSession());
	}

	@Test
	public void guestPromptLeadsToLogin() {
		// UIUtil.gotoNolong names the calling screen in "type"; in this build it is the interactive-message home
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoLoginActivity.class).putExtra("type", "SDHuDongMsgActivity");
		// Builds the prompt from a hand-made intent, because the test does not go through the
		// screen that would normally open it.
		NoLoginActivity prompt = Robolectric.buildActivity(NoLoginActivity.class, intent).setup().get();
		prompt.findViewById(R.id.go_login_btn).performClick();
		assertEquals(LoginActivity.class.getName(), target(shadowOf(prompt).getNextStartedActivity()));
	}
}
