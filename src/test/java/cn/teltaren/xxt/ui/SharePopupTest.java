/*
 * Shares a web page from SharePopup with scene SCENE_2 and follows the answer back. The popup
 * finishes as soon as it is created, and the intent it leaves behind starts WXEntryActivity.
 * WXEntryActivity in turn finishes once its onResp has handled the answer.
 */
package cn.teltaren.xxt.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.ixmera.xxt.shandong.wxapi.WXEntryActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharePopupTest {

	@Test
	public void sharedWebPageGetsWeChatsAnswerInTheEntryActivity() {
		Context app = RuntimeEnvironment.getApplication();
		// XXTBaseActivity reads the top task when it is created
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		// Makes SharePopup the top task's activity before the popup is created.
		top.topActivity = new ComponentName(app, SharePopup.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

		Intent share = new Intent(app, SharePopup.class)
				.putExtra(SharePopup.FROMTYPE, SharePopup.FROMTYPE_WEB)
				.putExtra(SharePopup.SCENE, SharePopup.SCENE_2)
				.putExtra(SharePopup.TITLE, "班级相册")
				.putExtra(SharePopup.URL, "http://127.0.0.1:8080/album.html");
		// Only create runs, and the popup is already finishing by its end, so no later lifecycle
		// step is needed.
		SharePopup popup = Robolectric.buildActivity(SharePopup.class, share).create().get();
		assertTrue(popup.isFinishing());

		// the stand-in answers the way WeChat does: by starting the app's wxapi.WXEntryActivity
		Intent answer = shadowOf(popup).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// The answer intent is handed unchanged to WXEntryActivity.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
		// onResp ends the screen once it has handled the answer
		assertTrue(entry.isFinishing());
	}
}
