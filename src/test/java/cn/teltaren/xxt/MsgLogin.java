package cn.teltaren.xxt;

import org.robolectric.RuntimeEnvironment;

import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;

/**
 * A logged-in user for the message tests: the login reply is kept as LoginActivity keeps it, and its role is picked as
 * the role screen picks it, which also gives the role its own (here: this test's) store.
 */
public final class MsgLogin {

	/** A parent of class 31 whose "和教育" service is open (level 2). */
	public static final String PARENT = "{\"userId\":205,\"userType\":2,\"level\":2,\"username\":\"李家长\",\"phone\":\"13800000002\","
			+ "\"classId\":31,\"className\":\"一年级1班\",\"stuName\":\"李明\",\"schoolId\":7,\"areaAbb\":\"sd\",\"isDefault\":1}";
	/** A teacher of class 31 (level 2). */
	public static final String TEACHER = "{\"userId\":112,\"userType\":1,\"level\":2,\"username\":\"王老师\",\"phone\":\"13800000001\","
			+ "\"classId\":31,\"className\":\"一年级1班\",\"schoolId\":7,\"schoolName\":\"济南市实验小学\",\"areaAbb\":\"sd\",\"isDefault\":1}";

	private MsgLogin() {
	}

	public static Role as(String roleJson) throws Exception {
		LoginBean bean = JsonUtil.parseObject("{\"cmd\":\"10001\",\"state\":1,\"session\":\"s-1\",\"items\":[" + roleJson + "]}", LoginBean.class);
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		RoleSerializableUtil.serializePerson(app, bean);
		BaseApplication.setItems(bean.getItems());
		app.setSession(bean.getSession());
		BaseApplication.setRole(bean.getItems().get(0));
		// The role screen (SettingSelectRoleActivity.changeRole) then reopens the store for the picked role; the app has
		// its message store open by then, so this test's store is the one reopened.
		MsgDBHelper.getInstance();
		Contacts_Utils.msgs = null;
		DatabaseHelper.exitDb(BaseApplication.getRole().getUserId(), BaseApplication.getRole().getUserType());
		return BaseApplication.getRole();
	}
}
