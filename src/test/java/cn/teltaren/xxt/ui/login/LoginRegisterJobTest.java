/*
 * Tests registration through QuickLoginActivity, opened by the login screen's create-account link
 * and titled "新用户注册". A successful run asks for a code with "10002" type 1 and submits "10004"
 * type 4, with the plain account and code and the encoded password. It then logs straight in with
 * "10001" using the same account and password. The returned role and session are stored, the
 * account is remembered in login.xml, and MainActivity opens. If the code request answers state 2,
 * an alert shows the server message and submit stays disabled. The alert's positive button then
 * leads to the login screen.
 */
package cn.teltaren.xxt.ui.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.MainActivity;
import settings.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** 注册：登录页“注册账号”打开新用户注册，取验证码、设密码提交注册，注册成功后用新账号登录进入主界面。 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterJobTest {

	@Before
	public void freshStart() {
		BaseApplication.setRole(null);
		BaseApplication.setItems(null);
	}

	/**
	 * Resolves through the package manager because the main-screen intent is checked by the
	 * activity that handles it, not by a component it names.
	 */
	private static String target(Intent started) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
		return info.activityInfo.name;
	}

	/** The registration screen as the login screen's "create account" opens it, with the phone typed and a code asked for. */
	private static QuickLoginActivity codeAskedFor(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_create_account).performClick();
		Intent opened = shadowOf(login).getNextStartedActivity();
		assertEquals(QuickLoginActivity.class.getName(), opened.getComponent().getClassName());
		QuickLoginActivity reg = Robolectric.buildActivity(QuickLoginActivity.class, opened).setup().get();
		assertEquals("新用户注册", ((TextView) reg.findViewById(R.id.login_edit_title)).getText().toString());
		((EditText) reg.findViewById(R.id.tel_num_et)).setText(phone);
		reg.findViewById(R.id.login_code_btn).performClick();
		return reg;
	}

	@Test
	public void registeringLogsTheNewAccountInAndOpensMain() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10002", "{\"state\":1,\"msg\":\"验证码已发送\"}")
				.reply("10004", "{\"state\":1,\"msg\":\"注册成功\",\"accountId\":30001}")
				.reply("10001", "{\"state\":1,\"msg\":\"登录成功\",\"session\":\"s-9\",\"items\":[{\"userId\":30001,"
						+ "\"userType\":2,\"level\":1,\"username\":\"新家长\",\"isDefault\":1}]}")) {
			QuickLoginActivity reg = codeAskedFor("13900000002");
			// Submit becoming enabled marks that the code reply has been handled.
			LocalPlatform.waitFor(() -> reg.findViewById(R.id.login_submit_btn).isEnabled());
			assertEquals(1, p.sent("10002").json().get("type"));

			((EditText) reg.findViewById(R.id.et_verifiction_code)).setText("8765");
			((EditText) reg.findViewById(R.id.et_new_password)).setText("pw2024");
			((EditText) reg.findViewById(R.id.et_reapet_password)).setText("pw2024");
			reg.findViewById(R.id.login_submit_btn).performClick();
			Intent[] next = new Intent[1];
			LocalPlatform.waitFor(() -> (next[0] = shadowOf(reg).getNextStartedActivity()) != null);

			JSONObject register = p.sent("10004").json();
			assertEquals("13900000002", register.get("account"));
			assertEquals("8765", register.get("authCode"));
			assertEquals(4, register.get("type"));
			assertEquals("pw2024", CustomDES3Util.decode((String) register.get("newPassword")));
			// After registering, the screen sends a login with the same credentials by itself; the
			// user never types them a second time.
			JSONObject login = p.sent("10001").json();
			assertEquals("13900000002", CustomDES3Util.decode((String) login.get("username")));
			assertEquals("pw2024", CustomDES3Util.decode((String) login.get("password")));
			assertEquals(MainActivity.class.getName(), target(next[0]));
			// User id 30001 comes from the single item in the login reply, which matches the
			// accountId in the register reply.
			assertEquals(30001, BaseApplication.getRole().getUserId());
			assertEquals("s-9", BaseApplication.getSession());
			String kept = reg.getSharedPreferences("login.xml", Context.MODE_PRIVATE).getString("uname", "");
			assertEquals("13900000002", CustomDES3Util.decode(kept));
		}
	}

	@Test
	public void aNumberAlreadyRegisteredIsToldAndOffersLogin() throws Exception {
		try (LocalPlatform p = new LocalPlatform().reply("10002", "{\"state\":2,\"msg\":\"该手机号已注册\"}")) {
			QuickLoginActivity reg = codeAskedFor("13900000002");
			// A progress dialog shows while the request runs. Once the latest alert is no longer
			// one, the server's answer dialog has replaced it.
			LocalPlatform.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("该手机号已注册", shadowOf(told).getMessage().toString());
			// Submit is enabled only after a successful code request, so it stays off here.
			assertFalse(reg.findViewById(R.id.login_submit_btn).isEnabled());

			told.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idles the main looper so the work posted by the click runs before the started
			// activity is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(LoginActivity.class.getName(), target(shadowOf(reg).getNextStartedActivity()));
		}
	}
}
