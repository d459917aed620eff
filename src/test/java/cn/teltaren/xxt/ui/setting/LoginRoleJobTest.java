/*
 * Tests choosing a role after login and switching roles later. loggedIn runs a real password login
 * against a LocalPlatform and returns the intent for SettingSelectRoleActivity. With two roles,
 * the picker lists both; picking one makes it the current role in memory and in serialized
 * storage, stores its id as selectUserId and opens MainActivity. With a single role, the picker
 * opens MainActivity by itself with currentTab 2. The switch test seeds a serialized login and a
 * current parent role directly, opens the picker with type "2", and checks that the left role's id
 * and type are kept. freshStart clears the stored role and items before each test.
 */
package cn.teltaren.xxt.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.MainActivity;
import cn.teltaren.xxt.ui.login.LoginActivity;
import settings.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 选择与切换角色：登录后有几个角色的用户在选择角色页点一个角色进入主界面；只有一个角色时直接进入；已登录的用户换到另一个角色。 */
@RunWith(RobolectricTestRunner.class)
public class LoginRoleJobTest {

	/**
	 * The teacher has isDefault 0 and the parent has isDefault 1; both are in class 31.
	 */
	private static final String TEACHER = "{\"userId\":112001,\"userType\":1,\"level\":2,\"username\":\"王老师\",\"classId\":31,"
			+ "\"className\":\"一年级1班\",\"isDefault\":0}";
	private static final String PARENT = "{\"userId\":205,\"userType\":2,\"level\":2,\"username\":\"李家长\",\"classId\":31,"
			+ "\"stuName\":\"李明\",\"isDefault\":1}";

	@Before
	public void freshStart() {
		BaseApplication.setRole(null);
		BaseApplication.setItems(null);
	}

	/** Logs in on the login screen with the platform's reply and gives the screen it starts next. */
	private static Intent loggedIn(String roles) throws Exception {
		// The platform exists only for the login and is closed on return, before the caller builds
		// the picker from the returned intent.
		try (LocalPlatform p = new LocalPlatform().reply("10001",
				"{\"state\":1,\"msg\":\"登录成功\",\"session\":\"s-1\",\"items\":[" + roles + "]}")) {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) login.findViewById(R.id.login_editText_personName)).setText("13800000001");
			((EditText) login.findViewById(R.id.login_editText_password)).setText("abc123");
			login.findViewById(R.id.login_btn).performClick();
			Intent[] next = new Intent[1];
			LocalPlatform.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
			assertEquals(SettingSelectRoleActivity.class.getName(), next[0].getComponent().getClassName());
			return next[0];
		}
	}

	private static String target(Intent started) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
		return info.activityInfo.name;
	}

	@Test
	public void pickingOneOfSeveralRolesMakesItCurrentAndDefaultAndOpensMain() throws Exception {
		SettingSelectRoleActivity picker = Robolectric.buildActivity(SettingSelectRoleActivity.class, loggedIn(TEACHER + "," + PARENT))
				.setup().get();
		ListView roles = picker.findViewById(R.id.lv_role);
		assertEquals(2, roles.getAdapter().getCount());
		// Picks row 0, the teacher, although the parent is marked isDefault 1, so the result shows
		// the tap overrides the default.
		shadowOf(roles).performItemClick(0);

		Intent[] main = new Intent[1];
		LocalPlatform.waitFor(() -> (main[0] = shadowOf(picker).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), target(main[0]));
		// The pick is checked in three places: the in-memory role, the serialized current role,
		// and selectUserId in login.xml.
		assertEquals(112001, BaseApplication.getRole().getUserId());
		assertEquals(112001, RoleSerializableUtil.getCurrentRole(picker).getUserId());
		assertEquals(112001, picker.getSharedPreferences("login.xml", Context.MODE_PRIVATE).getInt("selectUserId", 0));
		assertTrue(picker.isFinishing());
		// Waits until the progress dialog has closed, so no dialog is left showing when the test
		// ends.
		LocalPlatform.waitFor(() -> !DialogUtil.isProgressDialogShowing());
	}

	/** Switching later: the picker in its "2" mode (no screen of this build opens it so) lists the roles of the login. */
	@Test
	public void switchingFromTheCurrentRoleRemembersTheOneLeft() throws Exception {
		// Parses a login reply and serializes it as an earlier login would, then sets the items
		// and current role by hand. Index 1 is the parent, so the current role starts as 205.
		LoginBean login = JsonUtil.parseObject("{\"state\":1,\"session\":\"s-1\",\"items\":[" + TEACHER + "," + PARENT + "]}", LoginBean.class);
		RoleSerializableUtil.serializePerson(RuntimeEnvironment.getApplication(), login);
		BaseApplication.setItems(login.getItems());
		BaseApplication.setRole(login.getItems().get(1));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingSelectRoleActivity.class).putExtra("type", "2");
		SettingSelectRoleActivity picker = Robolectric.buildActivity(SettingSelectRoleActivity.class, intent).setup().get();
		// Row 0 is the teacher, so this switches from parent 205 to teacher 112001.
		shadowOf((ListView) picker.findViewById(R.id.lv_role)).performItemClick(0);
		Intent[] main = new Intent[1];
		LocalPlatform.waitFor(() -> (main[0] = shadowOf(picker).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), target(main[0]));
		// The role that was left, id 205 and type 2, is kept as the before-values.
		assertEquals(205, BaseApplication.getBeforeuserid());
		assertEquals(2, BaseApplication.getBeforeusertype());
		assertEquals(112001, BaseApplication.getRole().getUserId());
		assertEquals(112001, RoleSerializableUtil.getCurrentRole(picker).getUserId());
		LocalPlatform.waitFor(() -> !DialogUtil.isProgressDialogShowing());
	}

	@Test
	public void aSingleRoleIsTakenWithoutPicking() throws Exception {
		SettingSelectRoleActivity picker = Robolectric.buildActivity(SettingSelectRoleActivity.class, loggedIn(PARENT)).setup().get();
		// There is no click: with a single role the picker starts MainActivity during setup, so
		// the intent is already waiting.
		Intent main = shadowOf(picker).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), target(main));
		assertEquals(2, main.getIntExtra("currentTab", 0));
		assertEquals(205, BaseApplication.getRole().getUserId());
		assertTrue(picker.isFinishing());
	}
}
