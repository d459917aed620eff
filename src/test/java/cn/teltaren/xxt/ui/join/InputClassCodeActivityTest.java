/*
 * Tests the class-code way of joining a class. The join-method screen's class-code row opens
 * InputClassCodeActivity, and the reply to the "100220" request decides what follows. State 1
 * opens the class info with type 2, the trimmed code, and the returned class id and school name.
 * State 13 opens the closed notice, and state 2 starts nothing. The first test goes through a
 * LocalPlatform; the other two call onGetResult directly with a JSON reply.
 */
package cn.teltaren.xxt.ui.join;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.teltaren.xxt.LocalPlatform;
import settings.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 加入班级：选“班级代码”方式，输入代码后按服务器答复进入班级信息或“班级已关闭”。 */
@RunWith(RobolectricTestRunner.class)
public class InputClassCodeActivityTest {

	/**
	 * Checks that the method screen really targets InputClassCodeActivity, then builds it from
	 * that same intent, so any extras it carries reach the screen under test.
	 */
	private InputClassCodeActivity openFromMethodScreen() {
		JoinClassMethodActivity method = Robolectric.buildActivity(JoinClassMethodActivity.class).setup().get();
		method.findViewById(R.id.class_code_layout).performClick();
		Intent started = shadowOf(method).getNextStartedActivity();
		assertEquals(InputClassCodeActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(InputClassCodeActivity.class, started).setup().get();
	}

	@Test
	public void foundClassOpensItsInfoWithTheCode() throws Exception {
		try (LocalPlatform platform = new LocalPlatform()
				.reply("100220", "{\"state\":1,\"classId\":42,\"schoolName\":\"一中\"}")) {
			InputClassCodeActivity a = openFromMethodScreen();
			((EditText) a.findViewById(R.id.input_class_code_et)).setText(" 8866 ");
			a.findViewById(R.id.input_class_code_submit).performClick();
			Intent[] info = new Intent[1];
			// Polls because the reply arrives asynchronously; the one-element array lets the
			// lambda hand out the intent it found.
			LocalPlatform.waitFor(() -> (info[0] = shadowOf(a).getNextStartedActivity()) != null);
			assertEquals(JoinClassInfoActivity.class.getName(), info[0].getComponent().getClassName());
			assertEquals(2, info[0].getIntExtra("type", 0));
			assertEquals("8866", info[0].getStringExtra("classCode"));
			assertEquals(42L, info[0].getLongExtra("classId", 0));
			assertEquals("一中", info[0].getStringExtra("schoolName"));
		}
	}

	@Test
	public void closedClassOpensTheClosedNotice() throws Exception {
		InputClassCodeActivity a = openFromMethodScreen();
		// Feeds the result callback directly with the command key and a state-13 reply, so no
		// request is made.
		a.onGetResult("", "100220", new JSONObject("{\"state\":13,\"msg\":\"closed\"}"), 0);
		assertEquals(CodeClosedActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void otherStateOnlyShowsTheMessage() throws Exception {
		InputClassCodeActivity a = openFromMethodScreen();
		a.onGetResult("", "100220", new JSONObject("{\"state\":2,\"msg\":\"代码错误\"}"), 0);
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
