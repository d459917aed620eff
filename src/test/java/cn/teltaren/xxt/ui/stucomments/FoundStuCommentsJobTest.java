/*
 * Tests the web student-comment page for a parent. It titles the screen "教师点评", loads the bundled
 * index.html, and its "android" bridge answers parameter requests with student id 901, type 2 and
 * area sd, and null for teacherId. After the page asks for its second view, the first back press
 * loads goBackToFirstView in the page and keeps the screen open. The second back press finishes
 * it.
 */
package cn.teltaren.xxt.ui.stucomments;

import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.teltaren.xxt.LoggedInUser;
import html5.cn.teltaren.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 学生点评：网页版点评页从桥接 "android" 取家长的学生身份；进入第二页后返回键先回第一页，再返回才关闭。 */
@RunWith(RobolectricTestRunner.class)
public class FoundStuCommentsJobTest {

	@After
	public void logOut() {
		LoggedInUser.out();
	}

	@Test
	public void parentsPageGetsTheStudentAndBackLeavesTheSecondViewFirst() throws Exception {
		LoggedInUser.parent();
		QTStuCommentsListActivity comments = Robolectric.buildActivity(QTStuCommentsListActivity.class).setup().get();
		assertEquals("教师点评", ((TextView) comments.findViewById(R.id.notice_top_bar)).getText().toString());
		assertEquals("file:///android_asset/stuComments/index.html", shadowOf(comments.webview).getLastLoadedUrl());

		// Fetches the object registered with the web view under the name "android".
		QTStuCommentsListActivity.CallBack page = (QTStuCommentsListActivity.CallBack) shadowOf(comments.webview).getJavascriptInterface("android");
		assertEquals("901", page.getParma("studentId"));
		assertEquals("2", page.getParma("type"));
		assertEquals("sd", page.getParma("areaAbb"));
		// A parent role gives no teacher id, so the bridge answers null.
		assertNull(page.getParma("teacherId"));

		page.invokeNativeMethodByTag("/common/gotoSecondView");
		// Idles the main looper so the work posted by the bridge call runs before back is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		comments.findViewById(R.id.notice_btn_back).performClick();
		assertFalse(comments.isFinishing());
		// The first back press stays inside the page by running its script instead of finishing
		// the screen.
		assertEquals("javascript:goBackToFirstView()", shadowOf(comments.webview).getLastLoadedUrl());
		comments.findViewById(R.id.notice_btn_back).performClick();
		assertTrue(comments.isFinishing());
	}
}
