/*
 * Tests the dynamic-password path. The login screen's dynamic-password link opens
 * QuickLoginActivity titled "找回密码". Asking for a code sends "10002" with type 0 and enables submit
 * once it is answered. Submitting sends "10004" with the code, the account, type 2 and the new
 * password DES3-encoded. The login screen then opens and this screen finishes. Both replies are
 * queued on the LocalPlatform before anything runs.
 */
package cn.teltaren.xxt.ui.login;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.ui.BaseApplication;
import settings.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 验证码登录（登录页的“动态密码”）：输入手机号取短信验证码，填验证码和新密码提交，成功后回到登录页用新密码登录。
 */
@RunWith(RobolectricTestRunner.class)
public class LoginQuickJobTest {

	@Before
	public void freshStart() {
		BaseApplication.setRole(null);
		BaseApplication.setItems(null);
	}

	/**
	 * Takes the base Activity type so the same helper fills fields on any screen.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void smsCodeAndNewPasswordAreSentAndLeadBackToLogin() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10002", "{\"state\":1,\"msg\":\"验证码已发送\"}")
				.reply("10004", "{\"state\":1,\"msg\":\"密码设置成功\"}")) {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(R.id.login_dynamic_password).performClick();
			Intent opened = shadowOf(login).getNextStartedActivity();
			assertEquals(QuickLoginActivity.class.getName(), opened.getComponent().getClassName());

			QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class, opened).setup().get();
			assertEquals("找回密码", ((TextView) quick.findViewById(R.id.login_edit_title)).getText().toString());
			type(quick, R.id.tel_num_et, "13800000001");
			quick.findViewById(R.id.login_code_btn).performClick();
			// Submit stays disabled until the code request is answered, so its enabled state is
			// the signal to go on.
			LocalPlatform.waitFor(() -> quick.findViewById(R.id.login_submit_btn).isEnabled());
			// The code request carries the phone number as typed.
			assertEquals("13800000001", p.sent("10002").json().get("phoneNumber"));
			assertEquals(0, p.sent("10002").json().get("type"));

			type(quick, R.id.et_verifiction_code, "4321");
			type(quick, R.id.et_new_password, "new123");
			type(quick, R.id.et_reapet_password, "new123");
			quick.findViewById(R.id.login_submit_btn).performClick();
			Intent[] next = new Intent[1];
			LocalPlatform.waitFor(() -> (next[0] = shadowOf(quick).getNextStartedActivity()) != null);

			JSONObject reset = p.sent("10004").json();
			assertEquals("4321", reset.get("authCode"));
			assertEquals("13800000001", reset.get("account"));
			// Type 2 marks a password reset; registration sends 4 under the same "10004" from this
			// screen.
			assertEquals(2, reset.get("type"));
			// Only the new password is encoded; the code and the account go in plain text.
			assertEquals("new123", CustomDES3Util.decode((String) reset.get("newPassword")));
			assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
			assertTrue(quick.isFinishing());
		}
	}
}
