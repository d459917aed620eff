/*
 * Tests that each tool in the home screen's grid opens the right thing. A level-2 parent tapping
 * "作业" reaches the homework list. The same parent tapping "课程表" opens the in-app browser on a
 * schedule URL built from the role's class, user and area. A level-1 parent tapping "作业" starts
 * nothing and sees a toast saying the service must be opened. Each test logs a role in against a
 * LocalPlatform, builds the home activity, waits until its opening requests settle, then taps a
 * tool by name. logOut clears the logged-in user after every test.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.ui.homework.HomeworkListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 学习与工具入口：首页（山东）工具栏的每一项打开它所指的界面或网页；未开通业务的家长只看到提示。 */
@RunWith(RobolectricTestRunner.class)
public class ToolsStudyEntranceJobTest {

	/**
	 * Builds a parent role JSON whose only varying field is level: 2 for a parent with the
	 * service, 1 for one without it.
	 */
	private static String role(int level) {
		return "{\"userId\":205,\"userType\":2,\"level\":" + level
				+ ",\"username\":\"李家长\",\"classId\":31,\"schoolId\":7,\"areaAbb\":\"sd\",\"isDefault\":1}";
	}

	@After
	public void logOut() {
		LoggedInUser.out();
	}

	/** The home screen's tools grid; its requests on opening are answered before a tool is tapped. */
	private static SDHuDongMsgActivity home(LocalPlatform p) throws InterruptedException {
		SDHuDongMsgActivity home = Robolectric.buildActivity(SDHuDongMsgActivity.class).setup().get();
		LocalPlatform.waitFor(p::settled);
		return home;
	}

	private static Intent tap(SDHuDongMsgActivity home, String tool) {
		GridView tools = home.findViewById(R.id.sd_ed_tools_gridView);
		// Finds the tool by the "name" entry in the activity's list rather than by a fixed grid
		// position. The position i is passed as both position and id. The method gives the next
		// started intent, which is null when the tap started nothing.
		for (int i = 0; i < home.list.size(); i++) {
			if (tool.equals(home.list.get(i).get("name"))) {
				tools.performItemClick(null, i, i);
				return shadowOf(home).getNextStartedActivity();
			}
		}
		throw new AssertionError("no tool " + tool);
	}

	@Test
	public void toolsOpenTheirScreenAndPage() throws Exception {
		try (LocalPlatform p = new LocalPlatform()) {
			LoggedInUser.as(p, role(2));
			SDHuDongMsgActivity home = home(p);

			Intent homework = tap(home, "作业");
			// Resolving through the package manager checks which activity would handle the intent,
			// whether it names its class or not.
			assertEquals(HomeworkListActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
					.resolveActivity(homework, 0).activityInfo.name);

			Intent course = tap(home, "课程表");
			assertEquals(BrowserActivity.class.getName(), course.getComponent().getClassName());
			// Traced from role(2): classId 31, userId 205 and areaAbb sd are appended as query
			// parameters after the platform root.
			assertEquals(p.root() + "/mobile3/pull/web/course.do?action=scheduleForStudent&classId=31&userId=205&areaAbb=sd",
					course.getStringExtra("url"));
			assertEquals(1, course.getIntExtra("fromType", 0));
		}
	}

	@Test
	public void parentWithoutTheServiceIsOnlyTold() throws Exception {
		try (LocalPlatform p = new LocalPlatform()) {
			LoggedInUser.as(p, role(1));
			SDHuDongMsgActivity home = home(p);
			assertNull(tap(home, "作业"));
			assertEquals("需要开通“和教育”才可使用此功能！", ShadowToast.getTextOfLatestToast());
		}
	}
}
