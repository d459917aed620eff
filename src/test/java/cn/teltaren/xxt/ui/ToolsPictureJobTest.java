/*
 * Changes the avatar from the user's own contact details. Tapping the avatar opens a popup whose
 * buttons start a camera or gallery request for a result, and the tests play each result back with
 * receiveResult. A picture that is large enough goes on to a 320x320 crop request. The cropped
 * bitmap is uploaded as a multipart file, the returned URLs are sent in request 10007 and stored
 * on the role, and the screen finishes. A picture that is too small is refused with a toast, and
 * no crop is started.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.bean.ContactsInformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 拍照、选图与裁剪：在“我的资料”点头像，拍照或从相册选图后交给裁剪，裁剪出的头像上传，并把上传得到的地址存为新头像。
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsPictureJobTest {

	/**
	 * The upload path used in the first test, sd/205/2, matches this role's areaAbb, userId and
	 * userType.
	 */
	private static final String ROLE = "{\"userId\":205,\"userType\":2,\"level\":2,\"username\":\"李家长\","
			+ "\"classId\":31,\"areaAbb\":\"sd\",\"isDefault\":1}";

	/**
	 * Runs after each test, so no test leaves a user logged in for the next.
	 */
	@After
	public void logOut() {
		LoggedInUser.out();
	}

	/** The user taps themself in the contacts list (GroupContactsActivity): their own details, with the avatar to change. */
	private static ContactsDetailsActivity myDetails() {
		// The contact carries the same id and type as ROLE's userId 205 and userType 2. The extra
		// key userdetais is used exactly as spelled here.
		ContactsInformation me = new ContactsInformation();
		me.setId(205);
		me.setType(2);
		me.setName("李家长");
		Intent details = new Intent(RuntimeEnvironment.getApplication(), ContactsDetailsActivity.class)
				.putExtra("userdetais", me).putExtra("index", 1).putExtra("type", "2");
		return Robolectric.buildActivity(ContactsDetailsActivity.class, details).setup().get();
	}

	/** Taps the avatar, then a button of the picture popup; returns the intent it starts. */
	private static Intent choose(ContactsDetailsActivity a, int button) {
		a.findViewById(R.id.detail_user_icon).performClick();
		a.menuWindow.getContentView().findViewById(button).performClick();
		// This pops the recorded request, so each call needs a fresh tap to get another one.
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/**
	 * Writes a black side-by-side JPEG at quality 90, creating any missing directories first.
	 */
	private static void writePicture(File file, int side) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void photoIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
		// Marks external storage as mounted before the camera output path is chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try (LocalPlatform p = new LocalPlatform()) {
			LoggedInUser.as(p, ROLE);
			p.reply("/mobile3/pull/upload/userpic/sd/205/2", CustomDES3Util.encode(
					"{\"state\":1,\"original\":\"http://127.0.0.1/u/205.jpg\",\"thumb\":\"http://127.0.0.1/u/205_s.jpg\"}"))
					.reply("10007", "{\"cmd\":\"10007\",\"state\":1}");
			ContactsDetailsActivity a = myDetails();

			Intent camera = choose(a, R.id.btn_take_photo);
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// The camera is told to write into this Uri, so the test writes a 400x400 picture
			// there itself.
			Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			writePicture(new File(photo.getPath()), 400);
			// The data is null because the picture arrives through the output file, not through
			// the result intent.
			shadowOf(a).receiveResult(camera, ContactsDetailsActivity.RESULT_OK, null);

			Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			assertEquals(photo, crop.getData());
			assertEquals(320, crop.getIntExtra("outputX", 0));
			assertEquals(320, crop.getIntExtra("outputY", 0));
			// return-data asks for the crop as a bitmap in the result, which the next step
			// supplies under "data".
			assertTrue(crop.getBooleanExtra("return-data", false));

			Bitmap clipped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
			shadowOf(a).receiveResult(crop, ContactsDetailsActivity.RESULT_OK, new Intent().putExtra("data", clipped));
			// Polls p::settled so that both the upload and request 10007 are done before the
			// checks run.
			LocalPlatform.waitFor(p::settled);
			assertTrue(p.sent("/mobile3/pull/upload/userpic/sd/205/2").body.contains("name=\"file\""));
			// Request 10007 carries the URLs from the upload's reply, and the role keeps the thumb
			// URL.
			assertEquals("http://127.0.0.1/u/205.jpg", p.sent("10007").json().getString("original"));
			assertEquals("http://127.0.0.1/u/205_s.jpg", p.sent("10007").json().getString("thumb"));
			assertEquals("http://127.0.0.1/u/205_s.jpg", BaseApplication.getRole().getAvatarThumb());
			assertEquals("更换头像成功", ShadowToast.getTextOfLatestToast());
			assertTrue(a.isFinishing());
		}
	}

	/**
	 * The gallery path: a 100-pixel picture is refused, and a 400-pixel one goes on to the crop
	 * with its own Uri.
	 */
	@Test
	public void pickedPictureGoesToTheCropButATooSmallOneIsRefused() throws Exception {
		try (LocalPlatform p = new LocalPlatform()) {
			LoggedInUser.as(p, ROLE);
			Context app = RuntimeEnvironment.getApplication();
			ContactsDetailsActivity a = myDetails();
			Intent gallery = choose(a, R.id.btn_pick_photo);
			assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
			assertEquals("image/*", gallery.getType());

			// Both pictures live in the app's image cache directory and reach the screen as file
			// Uris.
			File small = new File(FileManager.getImageCachePath(app), "small.jpg");
			writePicture(small, 100);
			shadowOf(a).receiveResult(gallery, ContactsDetailsActivity.RESULT_OK, new Intent().setData(Uri.fromFile(small)));
			// The 100-pixel picture starts no crop. This test pins only that 100 is refused and
			// 400 accepted, not the exact size limit.
			assertNull(shadowOf(a).getNextStartedActivityForResult());
			assertEquals("图片宽度或者高度太小，请重新选择！", ShadowToast.getTextOfLatestToast());

			File big = new File(FileManager.getImageCachePath(app), "big.jpg");
			writePicture(big, 400);
			// The avatar is tapped again for a new gallery request, since the first request was
			// already consumed.
			gallery = choose(a, R.id.btn_pick_photo);
			shadowOf(a).receiveResult(gallery, ContactsDetailsActivity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
			Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			assertEquals(Uri.fromFile(big), crop.getData());
		}
	}
}
