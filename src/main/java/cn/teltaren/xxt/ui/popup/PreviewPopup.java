/*
 * Gets one photo into a timestamped JPEG in the temp directory, from a camera intent, the gallery
 * or a shared Uri, shows a preview and returns the file path to the caller. onCreate prepares the
 * target file and then picks the source from the "openMethod" extra, and onActivityResult or
 * dealUriData fill that file and decode it into the shared bitmap field. The rotate buttons turn
 * that bitmap and write it back over the same file. Confirm returns imagePath as the result, while
 * cancel deletes the file. imagePath is saved across recreation, so a restored instance reloads
 * the file instead of opening a source again.
 */
package cn.teltaren.xxt.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;
import cn.teltaren.ssp.util.file.FileUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片预览界面
 */
public class PreviewPopup extends XXTBaseActivity implements OnClickListener {

	/**
	 * 调用相机拍照
	 */
	public final static String OPEN_CAMERA = "camera";

	/**
	 * 调用相册
	 */
	public final static String OPEN_ALBUM = "album";

	private static final String TAG = "PreviewPopup";

	/**
	 * Full path of the working file, set in setImageUri; every source ends up in this file and
	 * confirm returns it.
	 */
	private String imagePath;

	private Uri imageUri;// 获取拍照图片

	/**
	 * Current preview, replaced after each rotation and recycled in onDestroy.
	 */
	private Bitmap bitmap;

	private Context context;

	/**
	 * 图片宽
	 */
	private static final int imageMaxWidth = 480;
	/**
	 * Bounds passed to every decode of the working file.
	 */
	private static final int imageMaxHeight = 600;

	// ---------------------控件声明-----------------------------
	private ImageView imgBack;
	private ImageView selectedImage;
	private ImageView cancel;
	private ImageView confirm;

	private ImageView rotateLeft;
	private ImageView rotateRight;

	// ------------------------------------------------------

	private static final int SELECT_FROM_CAMERA = 999;
	private static final int SELECT_FROM_ALBUM = 888;
	private static final int CROP_IMAGE = 777;

	/**
	 * 处理分享过来的图片
	 */
	public final static String OPEN_SHARE = "share";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_preview);
		initView();
		// A restored instance reuses the saved path, so a pending result still targets the same
		// file and no new file or source is started.
		if (savedInstanceState != null
				&& savedInstanceState.getString("imagePath") != null) {
			imagePath = savedInstanceState.getString("imagePath");
			imageUri = Uri.fromFile(new File(imagePath));
			bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath,
					imageMaxWidth, imageMaxHeight);
			selectedImage.setImageBitmap(bitmap);
			return;
		}
		// Must run before the source is chosen, because the camera intent receives imageUri and
		// dealUriData copies into imagePath.
		setImageUri();// 初始化拍照保存路径

		// 打开相机拍照
		// 打开相册选择照片
		Intent intent = getIntent();
		String operate = intent.getStringExtra("openMethod");
		// A missing extra falls back to the camera; an unrecognised value starts no source and
		// leaves the preview empty.
		if (operate == null) {
			LogUtil.showLog(TAG, "operate == null 默认打开相机");
			getImageFromCamera();
		} else if (OPEN_CAMERA.equals(operate)) {
			getImageFromCamera();
		} else if (OPEN_ALBUM.equals(operate)) {
			getImageFromAlbum();
		} else if (OPEN_SHARE.equals(operate)) {
			// For a share, the Uri arrives as the intent data and is copied at once, with no
			// result round-trip.
			Uri uri = intent.getData();
			dealUriData(uri);
		}
	}

	public void initView() {
		context = this;
		imgBack = (ImageView) findViewById(R.id.btn_back);
		selectedImage = (ImageView) findViewById(R.id.sendimage_selected_image);
		cancel = (ImageView) findViewById(R.id.sendimage_canel);
		confirm = (ImageView) findViewById(R.id.sendimage_confirm);

		rotateLeft = (ImageView) findViewById(R.id.rotate_left);
		rotateRight = (ImageView) findViewById(R.id.rotate_right);

		imgBack.setOnClickListener(this);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);

		rotateLeft.setOnClickListener(this);
		rotateRight.setOnClickListener(this);

	}

	/**
	 * 打开照相机
	 */
	private void getImageFromCamera() {
		LogUtil.showLog(TAG, "启动照相机拍照");
		// The intent is given imageUri, the file created by setImageUri; on success
		// onActivityResult decodes imagePath rather than reading the returned intent.
		startActivityForResult(
				ClassAlbumIntentUtil.getOpenCameraIntent(imageUri),
				SELECT_FROM_CAMERA);

	};

	/**
	 * 打开相册
	 */
	private void getImageFromAlbum() {
		LogUtil.showLog(TAG, "打开相册选择照片");
		Intent intent = ClassAlbumIntentUtil.getOpenAlbumIntent();
		startActivityForResult(intent, SELECT_FROM_ALBUM);

	}

	/**
	 * 产生一个保存路径,以及相应的生成保存的图片的文件
	 */
	private void setImageUri() {

		// 保存照片的路径
		this.imagePath = FileManager.getTempPath(context);

		// 声明一个日期的格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// 获取当前的时间
		Date date = new Date();
		// 设置当前时间的格式
		String fileName = sdf.format(date) + ".jpg";

		// The File is built before the name is appended to imagePath, so imagePath ends as
		// directory, separator and name, the same file as outputImage.
		File outputImage = new File(imagePath, fileName);
		imagePath += File.separator+fileName;
		// A file with the same name, as from a second call within the same second, is replaced by
		// an empty one.
		if (outputImage.exists()) {
			outputImage.delete();
		}
		// Failures here are only printed, and imageUri is still assigned afterwards.
		try {
			if (!outputImage.getParentFile().exists()) {
				outputImage.getParentFile().mkdirs();
			}
			outputImage.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtil.showLog(TAG, "imagePath = " + imagePath);

		imageUri = Uri.fromFile(outputImage);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any cancelled or failed result closes the screen instead of showing an empty preview.
		if (resultCode != RESULT_OK) {
			LogUtil.showLog(TAG, "resultCode != RESULT_OK resultCode = "
					+ resultCode);
			finish();
			return;
		}

		if (requestCode == SELECT_FROM_CAMERA) {
			LogUtil.showLog(TAG, "requestCode == SELECT_FROM_CAMERA");
			bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath,
					imageMaxWidth, imageMaxHeight);
			selectedImage.setImageBitmap(bitmap);
		} else if (requestCode == SELECT_FROM_ALBUM) {
			// Gallery picks go through dealUriData, the same path used for shared images.
			Uri uri = data.getData();
			dealUriData(uri);
		}

	}

	/**
	 * @Title: dealUriData
	 * @Description: 获取从相册或其他应用返回的Uri，并将选择的照片复制到保存路径
	 * @param
	 * @return void
	 */
	private void dealUriData(Uri uri) {
		try {
			// Resolves the Uri to a file path through the MediaStore DATA column, then copies that
			// file over the working file; a null cursor shows a toast and closes.
			Cursor cursor = managedQuery(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			if (cursor == null) {
				UIUtil.showToast(context, "照片获取失败");
				finish();
				return;
			}

			// A missing column throws here, and an empty cursor makes getString throw below; both
			// land in the catch, which toasts and closes.
			int index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();

			FileUtil.copyFile(cursor.getString(index), imagePath);
		} catch (Exception e1) {
			e1.printStackTrace();
			UIUtil.showToast(context, "照片获取失败");
			finish();
			return;
		}

		// Runs only when the copy did not throw.
		bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath, imageMaxWidth,
				imageMaxHeight);

		selectedImage.setImageBitmap(bitmap);
	}

	/**
	 * 裁切已保存的图片
	 */
	private void CropCompress() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("output", imageUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		startActivityForResult(intent, CROP_IMAGE);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.sendimage_canel) {
			// Removes the working file, so a discarded photo is not left in the temp directory.
			if (null != imagePath) {
				try {
					FileUtil.deleteFile(imagePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			finish();

		} else if (v.getId() == R.id.sendimage_confirm) {
			if (null == imagePath) {
				UIUtil.showToast(PreviewPopup.this, "未找到对应的图片");
			} else {
				// The result reuses the launch intent, so the caller gets its own extras back plus
				// imagePath.
				Intent intent = getIntent();
				intent.putExtra("imagePath", imagePath);
				setResult(RESULT_OK, intent);
				finish();
				LogUtil.showLog(TAG, "正常返回imagePath = " + imagePath);
			}

		} else if (v.getId() == rotateLeft.getId()) {

			// Rotation works on the preview bitmap, not the original file, so the file rewritten
			// here holds the decoded preview; each turn saves at once, so confirm returns the
			// rotated image.
			Bitmap bb = ImageUtil.rotateImage(bitmap, -90);
			selectedImage.setImageBitmap(bb);
			try {
				ImageUtil.saveBitmapToFile(bb, imagePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The next turn builds on the rotated copy, so two left turns give 180 degrees.
			bitmap = bb;
		} else if (v.getId() == rotateRight.getId()) {

			Bitmap bb = ImageUtil.rotateImage(bitmap, 90);
			selectedImage.setImageBitmap(bb);
			try {
				ImageUtil.saveBitmapToFile(bb, imagePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			bitmap = bb;

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate so a recreated screen reloads this file instead of creating a new
		// one.
		outState.putString("imagePath", imagePath);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the preview bitmap when the screen goes away.
		ImageUtil.recycleBitmap(bitmap);
	}
}
