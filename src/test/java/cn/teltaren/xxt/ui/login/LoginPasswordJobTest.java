/*
 * Tests password login against a LocalPlatform that answers the "10001" request. On success, the
 * account and password are sent DES3-encoded and the session and both roles are stored in
 * BaseApplication. The account is also kept encoded under "uname" in login.xml, the role picker
 * opens and the login screen finishes. On a refusal, the message is toasted, nothing starts and no
 * session is kept.
 */
package cn.teltaren.xxt.ui.login;

import android.content.Context;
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

import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.setting.SettingSelectRoleActivity;
import settings.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 密码登录：输入账号和密码点登录，按服务器答复记下会话和角色并进入选择角色，或提示错误留在登录页。 */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordJobTest {

	/**
	 * The reply has two roles, a teacher and a parent; the success test checks that both end up in
	 * getItems.
	 */
	static final String TWO_ROLES = "{\"cmd\":\"10001\",\"state\":1,\"msg\":\"登录成功\",\"session\":\"s-1\",\"isNeedVerifyCode\":0,\"items\":["
			+ "{\"userId\":112001,\"userType\":1,\"level\":2,\"username\":\"王老师\",\"classId\":31,\"className\":\"一年级1班\",\"isDefault\":0},"
			+ "{\"userId\":205,\"userType\":2,\"level\":2,\"username\":\"李家长\",\"classId\":31,\"stuName\":\"李明\",\"isDefault\":1}]}";

	/** a freshly started app: no role kept in memory (the splash opens the login screen without extras) */
	@Before
	public void freshStart() {
		// The session is cleared as well, so the refusal test's null check reflects that request
		// alone.
		BaseApplication.setRole(null);
		BaseApplication.setItems(null);
		((BaseApplication) RuntimeEnvironment.getApplication()).setSession(null);
	}

	/**
	 * Builds the login screen and fills both fields without pressing login, so each test chooses
	 * when the request goes out.
	 */
	private static LoginActivity typed(String account, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_editText_personName)).setText(account);
		((EditText) a.findViewById(R.id.login_editText_password)).setText(password);
		return a;
	}

	@Test
	public void passwordLoginKeepsSessionAndRolesAndOpensTheRolePicker() throws Exception {
		try (LocalPlatform p = new LocalPlatform().reply("10001", TWO_ROLES)) {
			LoginActivity a = typed("13800000001", "abc123");
			a.findViewById(R.id.login_btn).performClick();
			Intent[] next = new Intent[1];
			// Waits for the next started activity because the reply is handled asynchronously
			// after the click; the array carries the intent out of the lambda.
			LocalPlatform.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);

			JSONObject login = p.sent("10001").json();
			// Both fields are sent encoded with CustomDES3Util; decoding them shows the typed
			// values were what got encoded.
			assertEquals("13800000001", CustomDES3Util.decode((String) login.get("username")));
			assertEquals("abc123", CustomDES3Util.decode((String) login.get("password")));
			assertEquals(SettingSelectRoleActivity.class.getName(), next[0].getComponent().getClassName());
			assertEquals("88", next[0].getStringExtra("id"));
			assertEquals(0, next[0].getIntExtra("fromType", -1));
			assertEquals("s-1", BaseApplication.getSession());
			assertEquals(2, BaseApplication.getItems().size());
			// The remembered account is stored encoded too, so it is decoded before comparing.
			String kept = a.getSharedPreferences("login.xml", Context.MODE_PRIVATE).getString("uname", "");
			assertEquals("13800000001", CustomDES3Util.decode(kept));
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void refusedLoginShowsTheMessageAndStays() throws Exception {
		try (LocalPlatform p = new LocalPlatform().reply("10001", "{\"state\":0,\"msg\":\"用户名或密码错误\"}")) {
			LoginActivity a = typed("13800000001", "wrong");
			a.findViewById(R.id.login_btn).performClick();
			// Waits for the toast text, the visible result of a refusal, and only then checks that
			// nothing started and no session was kept.
			LocalPlatform.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
			assertNull(shadowOf(a).getNextStartedActivity());
			assertFalse(a.isFinishing());
			assertNull(BaseApplication.getSession());
		}
	}
}
