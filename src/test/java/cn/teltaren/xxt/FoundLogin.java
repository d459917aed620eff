package cn.teltaren.xxt;

import org.robolectric.RuntimeEnvironment;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

/** A logged-in user, kept the way LoginActivity keeps a successful 10001 reply; out() forgets it again. */
public final class FoundLogin {

	private FoundLogin() {
	}

	/** Logs in with one role, given as the JSON of a login reply's item. */
	public static Role as(String roleJson) throws Exception {
		LoginBean bean = JsonUtil.parseObject("{\"cmd\":\"10001\",\"state\":1,\"session\":\"s-found\",\"items\":[" + roleJson + "]}",
				LoginBean.class);
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		RoleSerializableUtil.serializePerson(app, bean);
		BaseApplication.setItems(bean.getItems());
		app.setSession(bean.getSession());
		BaseApplication.setRole(bean.getItems().get(0));
		return bean.getItems().get(0);
	}

	/** A parent of class 31. */
	public static Role parent() throws Exception {
		return as("{\"userId\":205,\"userType\":2,\"username\":\"李家长\",\"classId\":31,\"className\":\"一年级1班\","
				+ "\"stuName\":\"李明\",\"studentId\":901,\"phone\":\"13800000002\",\"account\":\"13800000002\",\"accountId\":5001,\"isDefault\":1,\"schoolId\":7,\"areaAbb\":\"sd\"}");
	}

	/** A teacher of class 31. */
	public static Role teacher() throws Exception {
		return as("{\"userId\":112,\"userType\":1,\"username\":\"王老师\",\"classId\":31,\"className\":\"一年级1班\","
				+ "\"phone\":\"13800000001\",\"isDefault\":1,\"schoolId\":7,\"areaAbb\":\"sd\"}");
	}

	/** Statics outlive a test: forget the user as LoginActivity does before a new login. */
	public static void out() {
		BaseApplication.setRole(null);
		((BaseApplication) RuntimeEnvironment.getApplication()).setSession(null);
		BaseApplication.setItems(null);
	}
}
