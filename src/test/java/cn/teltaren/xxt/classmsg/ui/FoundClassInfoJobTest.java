/*
 * Drives ClassInformationActivity against a LocalPlatform that answers commands 100213, 100215 and
 * 100211 with canned JSON, then follows the members entry into the next screen. Each test logs in
 * a role first, because the parent run and the head-teacher run differ in what the info screen
 * shows and in which member screen opens. The role is logged out after every test. The requests
 * the screens send are read back from the platform to check their classId or their list of
 * invitees.
 */
package cn.teltaren.xxt.classmsg.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import msg.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 班级信息：显示平台答复的班主任、学校、介绍和人数；家长看成员宫格，班主任看已加入/未加入成员并邀请未加入的。 */
@RunWith(RobolectricTestRunner.class)
public class FoundClassInfoJobTest {

	/**
	 * Members reply: two joined users in items, and two users not joined, 12 and 13, in
	 * notInItems.
	 */
	private static final String MEMBERS = "{\"state\":1,\"cmd\":100215,\"items\":["
			+ "{\"userId\":112,\"userName\":\"王老师\",\"userType\":1},{\"userId\":205,\"userName\":\"李家长\",\"userType\":2}],"
			+ "\"notInItems\":[{\"userId\":12,\"userName\":\"张家长\",\"userType\":2},{\"userId\":13,\"userName\":\"赵家长\",\"userType\":2}]}";

	@After
	public void logOut() {
		LoggedInUser.out();
	}

	/** As the home screen's class entry opens it: the role's class. */
	private static ClassInformationActivity openClassInfo() {
		// Opens with classId 31 as a long extra plus the class name; the requests are later
		// checked for that classId.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ClassInformationActivity.class)
				.putExtra("classId", 31L).putExtra("className", "一年级1班");
		return Robolectric.buildActivity(ClassInformationActivity.class, open).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void parentSeesTheClassAndItsMembers() throws Exception {
		LoggedInUser.parent();
		try (LocalPlatform platform = new LocalPlatform()
				.reply("100213", "{\"state\":1,\"cmd\":100213,\"teacher\":\"王老师\",\"school\":\"济南市实验小学\","
						+ "\"intro\":\"团结友爱，勤奋好学\",\"members\":40}")
				.reply("100215", MEMBERS)) {
			ClassInformationActivity info = openClassInfo();
			// Waits for the school name to show before reading the other fields that the same
			// reply fills in.
			LocalPlatform.waitFor(() -> "学校：济南市实验小学".equals(text(info, R.id.classinfo_schoolname)));
			assertEquals(31, platform.sent("100213").json().getLong("classId"));
			assertEquals("班主任：王老师", text(info, R.id.classinfo_headmaster));
			assertEquals("团结友爱，勤奋好学", text(info, R.id.classinfo_introduce_content));
			// The reply's members value of 40 shows as 班级成员：40人.
			assertEquals("班级成员：40人", text(info, R.id.classinfo_members_content));

			info.findViewById(R.id.classinfo_members_layout).performClick();
			Intent members = shadowOf(info).getNextStartedActivity();
			assertEquals(ClassMembersGridViewActivity.class.getName(), members.getComponent().getClassName());
			ClassMembersGridViewActivity grid = Robolectric.buildActivity(ClassMembersGridViewActivity.class, members).setup().get();
			// The grid's count is 4: both items entries plus both notInItems entries.
			LocalPlatform.waitFor(() -> "成员（4）".equals(text(grid, R.id.member_count)));
			assertEquals(31, platform.sent("100215").json().getLong("classId"));
		}
	}

	@Test
	public void headTeacherSeesWhoIsNotInAndInvitesThem() throws Exception {
		// Head teacher role: userType 1 with subRoleType 5, user 112 and areaAbb sd, which
		// together match the invite flag key sd_1_112_invited checked at the end.
		LoggedInUser.as("{\"userId\":112,\"userType\":1,\"subRoleType\":5,\"username\":\"王老师\",\"classId\":31,"
				+ "\"className\":\"一年级1班\",\"isDefault\":1,\"schoolId\":7,\"areaAbb\":\"sd\"}");
		// For this role, inClass 25 and notInClass 2 replace the member count with
		// 未激活APP2人，已激活APP25人.
		try (LocalPlatform platform = new LocalPlatform()
				.reply("100213", "{\"state\":1,\"cmd\":100213,\"teacher\":\"王老师\",\"school\":\"济南市实验小学\",\"inClass\":25,\"notInClass\":2}")
				.reply("100215", MEMBERS)
				.reply("100211", "{\"state\":1,\"cmd\":100211,\"msg\":\"ok\"}")) {
			ClassInformationActivity info = openClassInfo();
			LocalPlatform.waitFor(() -> "未激活APP2人，已激活APP25人".equals(text(info, R.id.classinfo_members_content)));

			info.findViewById(R.id.classinfo_members_layout).performClick();
			// For the head teacher the member list opens for a result, unlike the parent's grid.
			Intent members = shadowOf(info).getNextStartedActivityForResult().intent;
			assertEquals(ClassMembersListActivity.class.getName(), members.getComponent().getClassName());
			ClassMembersListActivity list = Robolectric.buildActivity(ClassMembersListActivity.class, members).setup().get();
			LocalPlatform.waitFor(() -> "已加入成员（2）".equals(text(list, R.id.member_count)));
			assertEquals("未加入成员（2）", text(list, R.id.notin_member_count));

			list.findViewById(R.id.invite_btn).performClick();
			// The invite asks for confirmation in a dialog, and its submit button sends command
			// 100211.
			ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.public_submit_btn).performClick();
			LocalPlatform.waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
			// The invitees are the notInItems userIds 12 and 13, joined with a comma.
			assertEquals("12,13", platform.sent("100211").json().getString("inviteUserIds"));
			assertTrue(list.getSharedPreferences("classMembersInvite.xml", Activity.MODE_PRIVATE).getBoolean("sd_1_112_invited", false));
		}
	}
}
