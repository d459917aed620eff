/*
 * Drives the first-login password flow through Robolectric activities, against a LocalPlatform
 * that answers command numbers with canned JSON. firstLogin builds FirstLoginActivity the way the
 * login screen would, with the account in "telNo". The main test carries the intent that screen
 * starts into VerificationLoginActivity, then checks the fields that reach command 10004. The
 * other tests cover a refusal from the platform and pressing next before any code was requested.
 */
package cn.teltaren.xxt.ui.login;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.ui.BaseApplication;
import settings.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 首次登录：登录页查到账号从未登录过（状态 1）时打开的设置密码流程——给该号码发短信验证码，
 * 填验证码进入下一步设置新密码，提交成功后回到登录页。
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFirstJobTest {

	/**
	 * Runs before every test, so no test starts with a role or items on BaseApplication left
	 * behind by another.
	 */
	@Before
	public void freshStart() {
		BaseApplication.setRole(null);
		BaseApplication.setItems(null);
	}

	/** LoginActivity opens it with the typed account as "telNo". */
	private static FirstLoginActivity firstLogin() {
		// The number put in "telNo" is the value later asserted as phoneNumber and account, so
		// changing it here means changing those assertions too.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirstLoginActivity.class).putExtra("telNo", "13800000003");
		return Robolectric.buildActivity(FirstLoginActivity.class, intent).setup().get();
	}

	@Test
	public void smsCodeThenNewPasswordIsSetAndLeadsBackToLogin() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10002", "{\"state\":1,\"msg\":\"验证码已发送\"}")
				.reply("10004", "{\"state\":1,\"msg\":\"密码设置成功\"}")) {
			FirstLoginActivity first = firstLogin();
			first.findViewById(R.id.next_btn).performClick();
			// The code button turning disabled marks that the code request has gone out; only
			// after that is command 10002 checked for the phone number.
			LocalPlatform.waitFor(() -> !first.findViewById(R.id.next_btn).isEnabled());
			assertEquals("13800000003", p.sent("10002").json().get("phoneNumber"));

			((EditText) first.findViewById(R.id.et_verifiction_code)).setText("5566");
			// With a code typed, next starts the password step; the intent is read from the shadow
			// rather than launched, and FirstLoginActivity must finish rather than stay behind it.
			first.findViewById(R.id.login_next_btn).performClick();
			Intent opened = shadowOf(first).getNextStartedActivity();
			assertEquals(VerificationLoginActivity.class.getName(), opened.getComponent().getClassName());
			assertTrue(first.isFinishing());

			// The password screen is built from the captured intent, so it gets whatever extras
			// FirstLoginActivity put there.
			VerificationLoginActivity setPassword = Robolectric.buildActivity(VerificationLoginActivity.class, opened).setup().get();
			((EditText) setPassword.findViewById(R.id.et_new_password)).setText("first1");
			((EditText) setPassword.findViewById(R.id.et_reapet_password)).setText("first1");
			setPassword.findViewById(R.id.next_btn).performClick();
			// A one-element array lets the lambda store the started intent, because locals
			// captured by a lambda must be effectively final.
			Intent[] next = new Intent[1];
			LocalPlatform.waitFor(() -> (next[0] = shadowOf(setPassword).getNextStartedActivity()) != null);

			// The one 10004 request must hold the account from the first screen, the code typed
			// there and the new password typed here.
			JSONObject set = p.sent("10004").json();
			assertEquals("13800000003", set.get("account"));
			assertEquals("5566", set.get("authCode"));
			assertEquals("first1", set.get("newPassword"));
			assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
			assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
			assertTrue(setPassword.isFinishing());
		}
	}

	@Test
	public void refusedNewPasswordStaysOnThePasswordScreen() throws Exception {
		// Only 10004 is answered, with state 0; the screen is opened directly with "telNo" and
		// "code" extras, which skips the SMS step.
		try (LocalPlatform p = new LocalPlatform().reply("10004", "{\"state\":0,\"msg\":\"验证码已过期\"}")) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationLoginActivity.class).putExtra("telNo", "13800000003").putExtra("code", "5566");
			VerificationLoginActivity setPassword = Robolectric.buildActivity(VerificationLoginActivity.class, intent).setup().get();
			((EditText) setPassword.findViewById(R.id.et_new_password)).setText("first1");
			((EditText) setPassword.findViewById(R.id.et_reapet_password)).setText("first1");
			setPassword.findViewById(R.id.next_btn).performClick();
			// After the platform's msg shows as a toast, nothing is started and the screen stays
			// open so the user can try again.
			LocalPlatform.waitFor(() -> "验证码已过期".equals(ShadowToast.getTextOfLatestToast()));
			assertNull(shadowOf(setPassword).getNextStartedActivity());
			assertFalse(setPassword.isFinishing());
		}
	}

	@Test
	public void nextStepWaitsForACodeRequest() {
		// No LocalPlatform is opened here, because the click must be stopped on the device when no
		// code was ever requested.
		FirstLoginActivity first = firstLogin();
		((EditText) first.findViewById(R.id.et_verifiction_code)).setText("5566");
		first.findViewById(R.id.login_next_btn).performClick();
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(first).getNextStartedActivity());
	}
}
