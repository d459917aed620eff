/*
 * Parses a sample contacts reply into ContactsBean, writes it through ContactsDBHelper and reads
 * back the members of a group, one contact, the class groups and the owning user. The role is set
 * on BaseApplication before the helper is fetched and written, and the user id read back at the
 * end is the one that role carries.
 */
package cn.teltaren.xxt.bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContactsReplyTest {

	/**
	 * Two contacts share group 31: 王老师 lists "9,31" and 李明 lists "31", so a query by "31" finds
	 * both.
	 */
	private static final String CONTACTS_REPLY = "{\"cmd\":\"10021\",\"state\":1,\"msg\":\"\",\"userId\":205,"
			+ "\"groups\":[{\"id\":\"31\",\"name\":\"一年级1班\",\"type\":20,\"belong\":\"0\",\"count\":2},"
			+ "{\"id\":\"9\",\"name\":\"老师\",\"type\":1,\"belong\":\"1\",\"count\":1}],"
			+ "\"contacts\":[{\"id\":112,\"type\":1,\"name\":\"王老师\",\"phone\":\"13800000001\",\"groupIds\":\"9,31\"},"
			+ "{\"id\":301,\"type\":3,\"name\":\"李明\",\"phone\":\"13800000002\",\"groupIds\":\"31\"}]}";

	/** A contacts reply parses into ContactsBean, ContactsDBHelper stores it, and its members and class groups read back. */
	@Test
	public void contactsReplyIsStoredAndReadBack() throws Exception {
		ContactsBean bean = JsonUtil.parseObject(CONTACTS_REPLY, ContactsBean.class);
		assertEquals(1, bean.getState());
		assertEquals(2, bean.getContacts().size());
		ContactsInformation teacher = bean.getContacts().get(0);
		assertEquals(112, teacher.getId());
		assertEquals("9,31", teacher.getGroupIds());

		Role role = new Role();
		role.setUserId(205);
		role.setUserType(2);
		BaseApplication.setRole(role);
		ContactsDBHelper helper = ContactsDBHelper.getInstance(BaseApplication.getAppContext());
		helper.insetContactsBean(bean);

		List<ContactsInformation> inClass = helper.queryInfromation("31");
		assertEquals(2, inClass.size());
		ContactsInformation stored = helper.queryOneInfromation("301");
		assertEquals("李明", stored.getName());
		// The stored contact gets the sort key "L" for the name 李明.
		assertEquals("L", stored.getContactSort());
		List<ContactsGroups> classes = helper.querygroup();
		// Of the two groups in the reply, only the class group 31 (type 20) is expected back.
		assertEquals(1, classes.size());
		assertEquals("一年级1班", classes.get(0).getName());
		assertEquals(205, helper.queryContacts().getUserId());
	}
}
