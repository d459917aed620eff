/*
 * Covers the class album flow for a logged-in teacher: the album grid, the per-day photo list
 * inside an album, uploading picked pictures, photo comments, and the picture preview. Each
 * activity is built with the extras its caller would pass, and a LocalPlatform answers the
 * commands it sends. The tests wait until adapters reach an expected row count and, where more
 * requests may follow, until the platform has settled. The album screen hosts its class tab as a
 * child activity, found through the local activity manager under the name ClassFragment. The
 * picker's selection is a static list in Util shared by the upload and preview tests, so teardown
 * empties it along with the role.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.bean.PhotoComment;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.allClzss.ClassFragment;
import cn.teltaren.xxt.ui.popup.PreviewPopup;
import classalbum.cn.teltaren.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 班级相册：老师的相册列表、相册里的照片、上传照片、照片评论。 */
@RunWith(RobolectricTestRunner.class)
public class SchoolClassAlbumJobTest {

	/**
	 * A teacher role with class 5501; the album requests and the upload all carry that class id.
	 */
	private static final String TEACHER = "{\"userId\":3349268,\"userType\":1,\"level\":1,\"username\":\"王建国\","
			+ "\"phone\":\"13800000001\",\"schoolId\":1201,\"schoolName\":\"济南市实验小学\",\"classId\":5501,\"isDefault\":1,\"areaAbb\":\"sd\"}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void logInAsTeacher() {
		// The role is set directly on the application rather than through a login exchange, so no
		// login command needs a reply.
		BaseApplication.setRole(JsonUtil.parseObject(TEACHER, Role.class));
	}

	@After
	public void logOut() {
		BaseApplication.setRole(null);
		// Without this, a path added by one test would still count as selected in the next.
		Util.getCheckList().clear();
	}

	@Test
	public void teacherOpensAClassAlbumAndSeesItsPhotos() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10051", "{\"cmd\":10051,\"state\":1,\"dt\":\"0\",\"items\":[{\"id\":\"5501\",\"name\":\"三年级二班\",\"type\":\"1\"}]}")
				.reply("10052", "{\"cmd\":10052,\"state\":1,\"dt\":\"0\",\"classCount\":\"2\",\"studentCount\":\"0\",\"mineCount\":\"1\"}")
				.reply("10053", "{\"cmd\":10053,\"state\":1,\"dt\":\"0\",\"items\":[{\"dt\":1700000000000,\"count\":2,\"photos\":["
						+ "{\"id\":6001,\"original\":\"file:///photos/o1.jpg\",\"thumb\":\"file:///photos/t1.jpg\",\"desc\":\"运动会\"},"
						+ "{\"id\":6002,\"original\":\"file:///photos/o2.jpg\",\"thumb\":\"file:///photos/t2.jpg\",\"desc\":\"合影\"}]}]}")) {
			ClassAlbumActivity albums = Robolectric.buildActivity(ClassAlbumActivity.class).setup().get();
			GridView grid = albums.findViewById(R.id.gridview);
			// One album in the 10051 reply gives one grid cell, and the request asks with type 1.
			LocalPlatform.waitFor(() -> grid.getAdapter().getCount() == 1);
			assertEquals(1, p.sent("10051").json().getInt("type"));
			assertEquals("三年级二班", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.study_name)).getText().toString());
			// The cell click opens the album screen with the class id as a string extra, which is
			// then used to build that screen.
			grid.performItemClick(null, 0, 0);
			Intent opened = shadowOf(albums).getNextStartedActivity();
			assertEquals(FramgentActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals("5501", opened.getStringExtra("classId"));

			FramgentActivity album = Robolectric.buildActivity(FramgentActivity.class, opened).setup().get();
			ClassFragment classTab = (ClassFragment) album.getLocalActivityManager().getActivity("ClassFragment");
			ListView groups = ((PullToRefreshListView) classTab.findViewById(R.id.clzss_listview)).getRefreshableView();
			// the album screen asks for its counts on create, resume and post-resume: all replies have reached it
			LocalPlatform.waitFor(() -> groups.getAdapter().getCount() == 2 && p.settled());
			// The count label shows classCount from the 10052 reply, here "2".
			assertEquals("2", ((TextView) album.findViewById(R.id.clzss_number)).getText().toString());
			assertEquals("5501", p.sent("10053").json().getString("classId"));
			// One day in the 10053 reply gives two rows, so the day is row 1. In the next test two
			// days give three rows.
			android.view.View group = groups.getAdapter().getView(1, null, groups);
			// The day's gallery holds one child per photo in that day.
			assertEquals(2, ((LinearLayout) group.findViewById(R.id.class_gallery)).getChildCount());
			// the newest photo is shown large; a thumbnail picks another one to open
			((LinearLayout) group.findViewById(R.id.class_gallery)).getChildAt(1).performClick();
			// After gallery child 1 is picked, tapping the large view is expected to open photo
			// 6001, the first in the reply. The id travels as a long extra, so a missing extra
			// would read as the default 0.
			group.findViewById(R.id.classviewpager).performClick();
			// The photo screen is started by the tab's activity, so its shadow, not the album
			// screen's, holds the intent.
			Intent photo = shadowOf(classTab).getNextStartedActivity();
			assertEquals(PhotoDetailsActivity.class.getName(), photo.getComponent().getClassName());
			assertEquals(6001, photo.getLongExtra("id", 0));
		}
	}

	@Test
	public void aDayWhosePhotosAreAllGoneShowsEmptyBesideTheOthers() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10052", "{\"cmd\":10052,\"state\":1,\"dt\":\"0\",\"classCount\":\"1\",\"studentCount\":\"0\",\"mineCount\":\"0\"}")
				.reply("10053", "{\"cmd\":10053,\"state\":1,\"dt\":\"0\",\"items\":[{\"dt\":1700000000000,\"count\":1,\"photos\":["
						+ "{\"id\":6001,\"original\":\"file:///photos/o1.jpg\",\"thumb\":\"file:///photos/t1.jpg\",\"desc\":\"运动会\"}]},"
						+ "{\"dt\":1690000000000,\"count\":0,\"photos\":[]}]}")) {
			Intent opened = new Intent(RuntimeEnvironment.getApplication(), FramgentActivity.class)
					.putExtra("classId", "5501").putExtra("name", "三年级二班"); // as the album list opens it
			FramgentActivity album = Robolectric.buildActivity(FramgentActivity.class, opened).setup().get();
			ClassFragment classTab = (ClassFragment) album.getLocalActivityManager().getActivity("ClassFragment");
			ListView groups = ((PullToRefreshListView) classTab.findViewById(R.id.clzss_listview)).getRefreshableView();
			// Two days give three rows: row 1 is the day with one photo and row 2 the empty day.
			LocalPlatform.waitFor(() -> groups.getAdapter().getCount() == 3 && p.settled());
			android.view.View empty = groups.getAdapter().getView(2, null, groups);
			assertEquals(0, ((LinearLayout) empty.findViewById(R.id.class_gallery)).getChildCount());
			android.view.View day = groups.getAdapter().getView(1, null, groups);
			assertEquals(1, ((LinearLayout) day.findViewById(R.id.class_gallery)).getChildCount());
		}
	}

	@Test
	public void uploadSendsThePickedPictureThenAddsItWithItsDescriptionToTheAlbum() throws Exception {
		File picked = folder.newFile("sports.png");
		// ImageIO writes a real 64x48 PNG, so the upload has a readable file to send.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picked);
		Util.getCheckList().add(picked.getPath()); // the picker's selection
		try (LocalPlatform p = new LocalPlatform()
				.reply("/mobile3/pull/upload/album", CustomDES3Util.encode(
						"{\"cmd\":0,\"state\":1,\"thumb\":\"http://127.0.0.1/t9.jpg\",\"original\":\"http://127.0.0.1/o9.jpg\"}"))
				.reply("100510", "{\"cmd\":100510,\"state\":1,\"dt\":\"0\",\"msg\":\"上传成功\"}")) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendPicActivity.class)
					.putExtra("classId", 5501L).putExtra("flag", false); // as PickPictureActivity opens it
			// classId goes in as a long and flag as false, as the picker sends them.
			SendPicActivity send = Robolectric.buildActivity(SendPicActivity.class, intent).setup().get();
			((EditText) send.findViewById(R.id.et_content)).setText("运动会");
			send.findViewById(R.id.iv_send).performClick();
			// Finishing is the signal that the upload and the 100510 request are both done.
			LocalPlatform.waitFor(send::isFinishing);

			assertEquals(1, p.requests("/mobile3/pull/upload/album").size());
			// The 100510 request pairs the original URL from the decoded upload reply with the
			// description typed into the edit text.
			JSONObject sent = p.sent("100510").json();
			assertEquals(5501, sent.getLong("classId"));
			JSONArray photos = sent.getJSONArray("photos");
			assertEquals(1, photos.length());
			assertEquals("http://127.0.0.1/o9.jpg", photos.getJSONObject(0).getString("original"));
			assertEquals("运动会", photos.getJSONObject(0).getString("desc"));
		}
	}

	@Test
	public void photoCommentsShowAndAWrittenCommentIsSent() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10057", "{\"cmd\":10057,\"state\":1,\"dt\":\"0\",\"items\":[{\"id\":81,\"dt\":\"1700000000000\","
						+ "\"username\":\"李家长\",\"content\":\"拍得真好\"}]}")
				.reply("10058", "{\"cmd\":10058,\"state\":1,\"dt\":\"0\"}")) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoCommentActivity.class)
					.putExtra("photoId", 6001L).putExtra("commentcount", 1); // as PhotoDetailsActivity opens it
			PhotoCommentActivity comments = Robolectric.buildActivity(PhotoCommentActivity.class, intent).setup().get();
			ListView list = ((PullToRefreshListView) comments.findViewById(R.id.photo_comment_listview)).getRefreshableView();
			// One comment gives two rows, so the adapter holds one row beyond the comments. The
			// null check comes first because the adapter is set only after the reply.
			LocalPlatform.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
			// The first fetch asks for the comments of the photo id from the intent.
			assertEquals(6001, p.sent("10057").json().getLong("photoId"));

			// after posting, the screen asks for the comments newer than its newest one
			p.reply("10057", "{\"cmd\":10057,\"state\":1,\"dt\":\"0\",\"items\":[{\"id\":82,\"dt\":\"1700000100000\","
					+ "\"username\":\"王建国\",\"content\":\"谢谢老师\"}]}");
			((EditText) comments.findViewById(R.id.comment_et)).setText("谢谢老师");
			// The 10057 reply is replaced before the click, so the follow-up fetch returns only
			// comment 82. It is appended, and two rows become three.
			comments.findViewById(R.id.comment_send).performClick();
			LocalPlatform.waitFor(() -> list.getAdapter().getCount() == 3);
			// The follow-up asks with dt set to the newest comment's timestamp, the string
			// "1700000000000".
			assertEquals("1700000000000", p.sent("10057").json().getString("dt"));
			JSONObject sent = p.sent("10058").json();
			assertEquals(6001, sent.getLong("photoId"));
			assertEquals("谢谢老师", sent.getString("content"));
			// A successful post clears the input.
			assertEquals("", ((EditText) comments.findViewById(R.id.comment_et)).getText().toString());
		}
	}

	@Test
	public void pullingDownTheCommentsShowsTheNewOnes() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10057", "{\"cmd\":10057,\"state\":1,\"dt\":\"0\",\"items\":[{\"id\":81,\"dt\":\"1700000000000\","
						+ "\"username\":\"李家长\",\"content\":\"拍得真好\"}]}")) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoCommentActivity.class)
					.putExtra("photoId", 6001L).putExtra("commentcount", 1); // as PhotoDetailsActivity opens it
			PhotoCommentActivity comments = Robolectric.buildActivity(PhotoCommentActivity.class, intent).setup().get();
			PullToRefreshListView pull = comments.findViewById(R.id.photo_comment_listview);
			ListView list = pull.getRefreshableView();
			LocalPlatform.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

			// The refreshed reply repeats comment 81 beside the new 83. The list still ends at
			// three rows, so 81 is not shown twice.
			p.reply("10057", "{\"cmd\":10057,\"state\":1,\"dt\":\"0\",\"items\":[{\"id\":83,\"dt\":\"1700000200000\","
					+ "\"username\":\"张家长\",\"content\":\"好看\"},{\"id\":81,\"dt\":\"1700000000000\","
					+ "\"username\":\"李家长\",\"content\":\"拍得真好\"}]}");
			// a finger pulls the list down from its top
			long t = SystemClock.uptimeMillis();
			// Down at y 100, then ten moves of 80 pixels each up to y 900, then up at 900: an
			// 800-pixel drag from the top that the pull view takes as a refresh.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
			for (int i = 1; i <= 10; i++) {
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50, 100 + 80 * i, 0));
			}
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 50, 900, 0));
			LocalPlatform.waitFor(() -> list.getAdapter().getCount() == 3 && p.settled());
			// Exactly two fetches are made, the first load and the refresh, and the new comment
			// lands at position 1.
			assertEquals(2, p.requests("10057").size());
			assertEquals("好看", ((PhotoComment) list.getAdapter().getItem(1)).getContent());
		}
	}

	@Test
	public void aCommentThePlatformRefusesIsNotShownAsPosted() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10057", "{\"cmd\":10057,\"state\":1,\"dt\":\"0\",\"items\":[{\"id\":81,\"dt\":\"1700000000000\","
						+ "\"username\":\"李家长\",\"content\":\"拍得真好\"}]}")
				.reply("10058", "{\"cmd\":10058,\"state\":0,\"dt\":\"0\",\"msg\":\"评论失败，请稍后再试\"}")) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoCommentActivity.class)
					.putExtra("photoId", 6001L).putExtra("commentcount", 1); // as PhotoDetailsActivity opens it
			PhotoCommentActivity comments = Robolectric.buildActivity(PhotoCommentActivity.class, intent).setup().get();
			ListView list = ((PullToRefreshListView) comments.findViewById(R.id.photo_comment_listview)).getRefreshableView();
			LocalPlatform.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

			((EditText) comments.findViewById(R.id.comment_et)).setText("谢谢老师");
			comments.findViewById(R.id.comment_send).performClick();
			// Waiting for settled as well as the toast means no late refetch is still in flight
			// when the request count is checked.
			LocalPlatform.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && p.settled());
			// A state-0 reply shows its msg as a toast, keeps the typed text, and starts no second
			// 10057 fetch.
			assertEquals("评论失败，请稍后再试", ShadowToast.getTextOfLatestToast());
			assertEquals("谢谢老师", ((EditText) comments.findViewById(R.id.comment_et)).getText().toString());
			assertEquals(1, p.requests("10057").size());
		}
	}

	@Test
	public void picturesLeftInThePreviewGoBackToThePickerOnBack() throws Exception {
		File kept = folder.newFile("sports.png"), removed = folder.newFile("trip.png");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", kept);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", removed);
		Util.getCheckList().add(kept.getPath()); // the picker's selection
		Util.getCheckList().add(removed.getPath());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendPicActivity.class)
				.putExtra("classId", 5501L).putExtra("flag", false);
		SendPicActivity send = Robolectric.buildActivity(SendPicActivity.class, intent).setup().get();
		GridView grid = send.findViewById(R.id.image_gridview);
		// Tapping the first picture in the grid starts the preview for a result.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.dymic_image).performClick();
		Intent preview = shadowOf(send).getNextStartedActivityForResult().intent;
		// the preview returns the pictures the user left in it
		shadowOf(send).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("image_urls", new String[] {kept.getPath()}));
		// Back returns RESULT_OK with only the path the preview kept, so trip.png drops out of the
		// selection.
		send.findViewById(R.id.btn_back).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		assertEquals(Collections.singletonList(kept.getPath()),
				shadowOf(send).getResultIntent().getStringArrayListExtra("albumSelectedPicture"));
	}

	@Test
	public void pullingUpAfterAPullDownAsksForTheSecondPageAgain() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10052", "{\"cmd\":10052,\"state\":1,\"dt\":\"0\",\"classCount\":\"1\",\"studentCount\":\"0\",\"mineCount\":\"0\"}")
				.reply("10053", "{\"cmd\":10053,\"state\":1,\"dt\":\"0\",\"items\":[{\"dt\":1700000000000,\"count\":1,\"photos\":["
						+ "{\"id\":6001,\"original\":\"file:///photos/o1.jpg\",\"thumb\":\"file:///photos/t1.jpg\",\"desc\":\"运动会\"}]}]}")) {
			Intent opened = new Intent(RuntimeEnvironment.getApplication(), FramgentActivity.class)
					.putExtra("classId", "5501").putExtra("name", "三年级二班"); // as the album list opens it
			FramgentActivity album = Robolectric.buildActivity(FramgentActivity.class, opened).setup().get();
			ClassFragment classTab = (ClassFragment) album.getLocalActivityManager().getActivity("ClassFragment");
			PullToRefreshListView pull = classTab.findViewById(R.id.clzss_listview);
			// One day gives two rows, as in the first album test.
			LocalPlatform.waitFor(() -> pull.getRefreshableView().getAdapter().getCount() == 2 && p.settled());

			// on a screen tall enough for every row, a finger pulls the list up, then down, then up again
			for (int[] drag : new int[][] { { 900, 100 }, { 100, 900 }, { 900, 100 } }) {
				// Each drag must add exactly one 10053 request, so the count before the drag is
				// kept and the wait is for one more.
				int sent = p.requests("10053").size();
				// Measuring and laying out at 480 by 4000 before every drag makes all rows fit, so
				// the list is at its top and its bottom at once and either direction can start a
				// pull.
				pull.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
						android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
				pull.layout(0, 0, 480, 4000);
				long t = SystemClock.uptimeMillis();
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, drag[0], 0));
				for (int i = 1; i <= 10; i++) {
					// There are ten evenly spaced moves. For the first drag, i = 5 gives 900 +
					// (100 - 900) * 5 / 10 = 500.
					pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50, drag[0] + (drag[1] - drag[0]) * i / 10, 0));
				}
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 50, drag[1], 0));
				LocalPlatform.waitFor(() -> p.requests("10053").size() == sent + 1 && p.settled());
			}
			// Request 0 is the first load. The pull up asks for page 2, the pull down goes back to
			// page 0, and the last pull up asks for page 2 again, which sent() reports as the
			// latest.
			assertEquals(2, p.requests("10053").get(1).json().getInt("page"));
			assertEquals(0, p.requests("10053").get(2).json().getInt("page"));
			assertEquals(2, p.sent("10053").json().getInt("page"));
		}
	}

	@Test
	public void aPhotoTakenWhileThePreviewIsRecreatedIsTheOneReturned() throws Exception {
		Intent capture = new Intent(RuntimeEnvironment.getApplication(), PreviewPopup.class)
				.putExtra("openMethod", "camera"); // as FramgentActivity's "capture" opens it
		ActivityController<PreviewPopup> preview = Robolectric.buildActivity(PreviewPopup.class, capture).setup();
		ShadowActivity.IntentForResult camera = shadowOf(preview.get()).getNextStartedActivityForResult();
		// The camera intent names its output file in a Uri extra. Writing a JPEG at that path
		// gives the camera result a file to point to.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		preview.recreate(); // the screen turns while the camera app is open
		// The recreated popup must not launch the camera a second time.
		assertNull(shadowOf(preview.get()).getNextStartedActivityForResult());
		// The camera result reaches the new instance with no data intent, so the path it returns
		// must be the one chosen before recreation.
		shadowOf(preview.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		preview.get().findViewById(R.id.sendimage_confirm).performClick();
		// Confirming returns that photo's path as the imagePath extra.
		assertEquals(photo.getPath(), shadowOf(preview.get()).getResultIntent().getStringExtra("imagePath"));
	}
}
