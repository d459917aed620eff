package cn.teltaren.xxt;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

/**
 * A logged-in user: a successful login reply (10001) with one role, kept the way LoginActivity keeps it, and the
 * role picked as the role screen picks it, which also gives the role its own (here: this test's) store. out()
 * forgets the user again.
 */
public final class LoggedInUser {

	/** A parent of class 31 (student 901) whose "和教育" service is open (level 2). */
	private static final String PARENT = "{\"userId\":205,\"userType\":2,\"level\":2,\"username\":\"李家长\","
			+ "\"classId\":31,\"className\":\"一年级1班\",\"stuName\":\"李明\",\"studentId\":901,\"phone\":\"13800000002\","
			+ "\"account\":\"13800000002\",\"accountId\":5001,\"isDefault\":1,\"schoolId\":7,\"areaAbb\":\"sd\"}";
	/** A teacher of class 31 (level 2). */
	private static final String TEACHER = "{\"userId\":112,\"userType\":1,\"level\":2,\"username\":\"王老师\","
			+ "\"classId\":31,\"className\":\"一年级1班\",\"phone\":\"13800000001\",\"isDefault\":1,\"schoolId\":7,"
			+ "\"schoolName\":\"济南市实验小学\",\"areaAbb\":\"sd\"}";

	private LoggedInUser() {
	}

	/** Logs in with one role, given as the JSON of a login reply's item. */
	public static Role as(String roleJson) throws Exception {
		// No request is sent: the role is parsed from a built reply and kept directly.
		return keep(JsonUtil.parseObject(reply(roleJson), LoginBean.class));
	}

	/**
	 * Logs in with one role through the platform, as the login screen does: the login is sent and answered with the
	 * role. For uploads: AsyncHttpUtil reads its configuration on the first request it sends, not before.
	 */
	public static Role as(LocalPlatform platform, String roleJson) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Role[] role = new Role[1];
		// The reply is set before the login is sent, so the first 10001 already gets it. The
		// credentials are never checked.
		platform.reply("10001", reply(roleJson));
		LoginRequestApi.getInstance().login(app, app, "13800000002", "123456", "", (name, code, data, page) -> {
			try {
				role[0] = keep(JsonUtil.parseObject(data.toString(), LoginBean.class));
			} catch (Exception e) {
				// The lambda can't throw checked exceptions, so a failed parse becomes an
				// AssertionError.
				throw new AssertionError(e);
			}
		});
		// The login callback runs through the main looper, which waitFor idles. A failed login
		// ends the test after 20 s.
		LocalPlatform.waitFor(() -> role[0] != null);
		return role[0];
	}

	/** The parent. */
	public static Role parent() throws Exception {
		return as(PARENT);
	}

	/** The teacher. */
	public static Role teacher() throws Exception {
		return as(TEACHER);
	}

	/** Statics outlive a test: forget the user as LoginActivity does before a new login. */
	public static void out() {
		// Role, session and role list are all cleared. Any one left set would carry this user into
		// the next test.
		BaseApplication.setRole(null);
		((BaseApplication) RuntimeEnvironment.getApplication()).setSession(null);
		BaseApplication.setItems(null);
	}

	private static String reply(String roleJson) {
		// The reply always has state 1 and exactly one role; keep() picks items.get(0).
		return "{\"cmd\":\"10001\",\"state\":1,\"session\":\"s-found\",\"items\":[" + roleJson + "]}";
	}

	private static Role keep(LoginBean bean) throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		RoleSerializableUtil.serializePerson(app, bean);
		BaseApplication.setItems(bean.getItems());
		app.setSession(bean.getSession());
		BaseApplication.setRole(bean.getItems().get(0));
		// The role screen (SettingSelectRoleActivity.changeRole) then reopens the store for the picked role; the app has
		// its message store open by then, so this test's store is the one reopened.
		MsgDBHelper.getInstance();
		// The message list is set to null so none carries over from an earlier user.
		Contacts_Utils.msgs = null;
		DatabaseHelper.exitDb(BaseApplication.getRole().getUserId(), BaseApplication.getRole().getUserType());
		return BaseApplication.getRole();
	}
}
