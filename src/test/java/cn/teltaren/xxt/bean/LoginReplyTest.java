/*
 * Parses a sample login reply into LoginBean, checks the session and the first role, then stores
 * the bean with RoleSerializableUtil and reads the current role back. The reply's second item, not
 * its first, is expected as the current role.
 */
package cn.teltaren.xxt.bean;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;

import static org.junit.Assert.assertEquals;

/**
 * Runs under a plain Application in place of the app's own application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginReplyTest {

	/**
	 * Two roles: teacher 112 comes first with isDefault 0, and parent 205 comes second with
	 * isDefault 1 and the only iStudyUrl and html5Items.
	 */
	private static final String LOGIN_REPLY = "{\"cmd\":\"10001\",\"state\":1,\"msg\":\"登录成功\",\"session\":\"s-1\","
			+ "\"isNeedVerifyCode\":0,\"items\":["
			+ "{\"userId\":112,\"userType\":1,\"username\":\"王老师\",\"classId\":31,\"className\":\"一年级1班\",\"isDefault\":0,\"schoolId\":7},"
			+ "{\"userId\":205,\"userType\":2,\"username\":\"李家长\",\"classId\":31,\"stuName\":\"李明\",\"isDefault\":1,"
			+ "\"iStudyUrl\":\"http://127.0.0.1/\",\"html5Items\":[{\"name\":\"成长\",\"url\":\"http://127.0.0.1/h5\"}]}]}";

	/** A login reply parses the way LoginActivity parses it, is kept by RoleSerializableUtil and gives back the default role. */
	@Test
	public void loginReplyGivesRolesAndDefaultRole() throws Exception {
		LoginBean bean = JsonUtil.parseObject(LOGIN_REPLY, LoginBean.class);
		assertEquals(1, bean.getState());
		assertEquals("s-1", bean.getSession());
		assertEquals(2, bean.getItems().size());
		Role teacher = bean.getItems().get(0);
		assertEquals(112, teacher.getUserId());
		assertEquals(1, teacher.getUserType());
		assertEquals("一年级1班", teacher.getClassName());

		Context context = RuntimeEnvironment.getApplication();
		RoleSerializableUtil.serializePerson(context, bean);
		// Returns parent 205 even though it is the second item; it is the item whose isDefault is
		// 1.
		Role current = RoleSerializableUtil.getCurrentRole(context);
		assertEquals(205, current.getUserId());
		assertEquals("李明", current.getStuName());
		assertEquals("http://127.0.0.1/", current.getiStudyUrl());
		assertEquals("http://127.0.0.1/h5", current.getHtml5Items().get(0).getUrl());
	}
}
