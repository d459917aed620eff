/*
 * Records voice notes on the comment and dynamic screens by sending touch events to the record
 * button, then checks that each note is listed, played, uploaded and attached to the post. Each
 * test registers the audio upload reply and the post reply (10066 for comments, 10042 for
 * dynamics) on a LocalPlatform; some leave one out at first so the first tap fails and the second
 * tap must retry without losing or doubling the note. The media player reports 3000 ms for every
 * file, which is where the 3 s shown and sent come from. LoggedInUser.as logs in with ROLE against
 * that platform.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 录音与播放：作业评论页按住“按住说话”录音，松开后录音文件（3 秒）列在评论里，点它播放这个文件；发表评论时先把这个文件上传。
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsVoiceJobTest {

	/**
	 * Its areaAbb sd, userId 205 and userType 2 match the sd/205/2 ending of every upload path
	 * these tests answer.
	 */
	private static final String ROLE = "{\"userId\":205,\"userType\":2,\"level\":2,\"username\":\"李家长\","
			+ "\"classId\":31,\"areaAbb\":\"sd\",\"isDefault\":1}";
	/**
	 * The homework the comments belong to; the comment screen gets it as its "bean" extra.
	 */
	private static final String HOMEWORK = "{\"id\":3021,\"content\":\"完成练习册第12页\",\"dt\":1431400000,\"status\":1,"
			+ "\"className\":\"三年级二班\",\"subjectName\":\"语文\",\"subjectId\":1,\"readCount\":\"12\",\"commentCount\":\"3\"}";

	@After
	public void logOut() {
		LoggedInUser.out();
	}

	private static void touch(View v, int action) {
		// Down time and event time are the same, so a down followed by an up is a press of almost
		// no length.
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	@Test
	public void recordedVoiceIsListedPlayedAndUploadedWithTheComment() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// the player is told each file's length, as a device's decoder would find it: 3 s
		List<DataSource> played = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(3000, 0);
		});
		try (LocalPlatform p = new LocalPlatform()) {
			// Logs in before any replies are registered or screens are opened.
			LoggedInUser.as(p, ROLE);
			p.reply("/mobile3/pull/upload/audio/sd/205/2", "{\"state\":1,\"audio\":\"http://127.0.0.1/a/1.amr\",\"duration\":3}")
					.reply("10066", "{\"cmd\":\"10066\",\"state\":1}");
			// HomeworkDetailActivity's "comment" opens it with the homework
			Intent comment = new Intent(app, CreateCommentActivity.class)
					.putExtra("bean", JsonUtil.parseObject(HOMEWORK, HomeworkListBean.class));
			CreateCommentActivity a = Robolectric.buildActivity(CreateCommentActivity.class, comment).setup().get();

			View record = a.findViewById(R.id.btn_chat_record);
			touch(record, MotionEvent.ACTION_DOWN);
			// The press itself is instant; the 3 s shown below comes from the player's 3000 ms,
			// not from the press.
			touch(record, MotionEvent.ACTION_UP);
			GridView voices = a.findViewById(R.id.video_gridview);
			assertEquals(1, voices.getAdapter().getCount());
			View row = voices.getAdapter().getView(0, null, voices);
			// The row shows the length as whole seconds followed by a double quote.
			assertEquals("3\"", ((TextView) row.findViewById(R.id.video_text)).getText().toString());
			// The recording is the only file in the audio cache folder and is saved as .amr.
			File[] recorded = new File(FileManager.getAudioCachePath(app)).listFiles();
			assertEquals(1, recorded.length);
			assertTrue(recorded[0].getName().endsWith(".amr"));

			row.findViewById(R.id.rl_radio_layout).performClick();
			// Tapping the row plays exactly the recorded file.
			assertEquals(DataSource.toDataSource(app, Uri.fromFile(recorded[0])), played.get(played.size() - 1));
			ImageView playing = row.findViewById(R.id.video_image);
			// The row's icon animates while the file plays.
			assertTrue(((AnimationDrawable) playing.getDrawable()).isRunning());

			((EditText) a.findViewById(R.id.et_content)).setText("孩子已经背熟了");
			a.findViewById(R.id.dyamic_btn).performClick();
			LocalPlatform.waitFor(p::settled);
			// The multipart upload names the recorded file, so the note sent is the one just made.
			assertTrue(p.sent("/mobile3/pull/upload/audio/sd/205/2").body.contains("filename=\"" + recorded[0].getName() + "\""));
			assertEquals("孩子已经背熟了", p.sent("10066").json().getString("content"));
			assertEquals("http://127.0.0.1/a/1.amr", p.sent("10066").json().getJSONArray("audios").getJSONObject(0).getString("url"));
			assertEquals("发表评论成功...", ShadowToast.getTextOfLatestToast());
		}
	}

	/** The comment screen for HOMEWORK, with a 3 s voice note recorded and the text typed. */
	private static CreateCommentActivity recordedComment() {
		Intent comment = new Intent(RuntimeEnvironment.getApplication(), CreateCommentActivity.class)
				.putExtra("bean", JsonUtil.parseObject(HOMEWORK, HomeworkListBean.class));
		CreateCommentActivity a = Robolectric.buildActivity(CreateCommentActivity.class, comment).setup().get();
		View record = a.findViewById(R.id.btn_chat_record);
		touch(record, MotionEvent.ACTION_DOWN);
		touch(record, MotionEvent.ACTION_UP);
		((EditText) a.findViewById(R.id.et_content)).setText("孩子已经背熟了");
		return a;
	}

	@Test
	public void aCommentsVoiceNoteIsPostedWithItOnceAlsoOnASecondTry() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		try (LocalPlatform p = new LocalPlatform()) {
			LoggedInUser.as(p, ROLE);
			p.reply("/mobile3/pull/upload/audio/sd/205/2", "{\"state\":1,\"audio\":\"http://127.0.0.1/a/1.amr\",\"duration\":3}");
			CreateCommentActivity a = recordedComment();
			a.findViewById(R.id.dyamic_btn).performClick(); // the platform takes no comment yet
			// With no 10066 reply registered, the first post fails; this waits until that one
			// attempt has settled.
			LocalPlatform.waitFor(() -> p.requests("10066").size() == 1 && p.settled());
			p.reply("10066", "{\"cmd\":\"10066\",\"state\":1}");
			a.findViewById(R.id.dyamic_btn).performClick();
			LocalPlatform.waitFor(a::isFinishing);
			JSONArray audios = p.sent("10066").json().getJSONArray("audios");
			// A single audio entry: the retry reuses the note uploaded on the first try instead of
			// adding it a second time.
			assertEquals(1, audios.length());
			assertEquals("http://127.0.0.1/a/1.amr", audios.getJSONObject(0).getString("url"));
		}
	}

	@Test
	public void aCommentSentAgainAfterItsPictureFailedCarriesThePictureAndTheVoiceNote() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		try (LocalPlatform p = new LocalPlatform()) {
			LoggedInUser.as(p, ROLE);
			p.reply("/mobile3/pull/upload/audio/sd/205/2", "{\"state\":1,\"audio\":\"http://127.0.0.1/a/1.amr\",\"duration\":3}")
					.reply("10066", "{\"cmd\":\"10066\",\"state\":1}");
			Image picture = new Image();
			picture.setFilePath(File.createTempFile("homework", ".jpg").getPath());
			// picList is static and is read by the screen, so the picture is added before the
			// screen opens.
			CreateCommentActivity.picList.add(picture);
			CreateCommentActivity a = recordedComment();
			a.findViewById(R.id.dyamic_btn).performClick(); // the platform takes no picture yet
			// No reply is registered yet for the picture upload path, so the first try stops after
			// one picture request.
			LocalPlatform.waitFor(() -> p.requests("/mobile3/pull/upload/jxq").size() == 1 && p.settled());
			p.reply("/mobile3/pull/upload/jxq/sd/205/2", CustomDES3Util.encode(
					"{\"state\":1,\"original\":\"http://127.0.0.1/p/1.jpg\",\"thumb\":\"http://127.0.0.1/p/1_s.jpg\"}"));
			a.findViewById(R.id.dyamic_btn).performClick();
			LocalPlatform.waitFor(a::isFinishing);
			JSONObject sent = p.sent("10066").json();
			// The retried post carries both the picture uploaded on the second try and the voice
			// note from the first.
			assertEquals("http://127.0.0.1/p/1.jpg", sent.getJSONArray("images").getJSONObject(0).getString("original"));
			assertEquals("http://127.0.0.1/a/1.amr", sent.getJSONArray("audios").getJSONObject(0).getString("url"));
		}
	}

	@Test
	public void aVoiceNoteRecordedForADynamicIsPostedWithIt() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		try (LocalPlatform p = new LocalPlatform()) {
			LoggedInUser.as(p, ROLE);
			p.reply("/mobile3/pull/upload/audio/sd/205/2", "{\"state\":1,\"audio\":\"http://127.0.0.1/a/1.amr\",\"duration\":3}")
					.reply("10042", "{\"cmd\":\"10042\",\"state\":1,\"id\":9}");
			// The dynamic screen is opened with no extras.
			CreateDyamicActivity a = Robolectric.buildActivity(CreateDyamicActivity.class).setup().get();
			View record = a.findViewById(R.id.btn_chat_record);
			touch(record, MotionEvent.ACTION_DOWN);
			touch(record, MotionEvent.ACTION_UP);
			((EditText) a.findViewById(R.id.et_content)).setText("今天去植物园了");
			a.findViewById(R.id.dyamic_btn).performClick();
			LocalPlatform.waitFor(a::isFinishing);
			assertEquals("http://127.0.0.1/a/1.amr",
					p.sent("10042").json().getJSONArray("audios").getJSONObject(0).getString("url"));
		}
	}

	@Test
	public void aDynamicsVoiceNoteWhoseUploadFailedIsSentOnceOnTheNextTry() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		try (LocalPlatform p = new LocalPlatform()) {
			LoggedInUser.as(p, ROLE);
			// Only the post reply is registered, so the first audio upload fails.
			p.reply("10042", "{\"cmd\":\"10042\",\"state\":1,\"id\":9}");
			CreateDyamicActivity a = Robolectric.buildActivity(CreateDyamicActivity.class).setup().get();
			View record = a.findViewById(R.id.btn_chat_record);
			touch(record, MotionEvent.ACTION_DOWN);
			touch(record, MotionEvent.ACTION_UP);
			((EditText) a.findViewById(R.id.et_content)).setText("今天去植物园了");
			a.findViewById(R.id.dyamic_btn).performClick(); // the platform takes no audio yet
			// Waits until the one failed audio upload has settled before the upload reply is
			// added.
			LocalPlatform.waitFor(() -> p.requests("/mobile3/pull/upload/audio").size() == 1 && p.settled());
			p.reply("/mobile3/pull/upload/audio/sd/205/2", "{\"state\":1,\"audio\":\"http://127.0.0.1/a/1.amr\",\"duration\":3}");
			Thread.sleep(3000); // a tap within 3 s of the last is ignored
			a.findViewById(R.id.dyamic_btn).performClick();
			LocalPlatform.waitFor(a::isFinishing);
			// One audio entry: the note is sent once, not once per try.
			assertEquals(1, p.sent("10042").json().getJSONArray("audios").length());
		}
	}
}
