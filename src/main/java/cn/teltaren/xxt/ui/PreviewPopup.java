/*
 * Lets the user take a photo, pick one from the gallery, or receive one shared by URI. It shows a
 * downscaled preview, allows quarter-turn rotation, and returns the file path as imagePath.
 * setImageUri first creates an empty timestamped JPEG in the temp directory: the camera writes
 * into it, while album and share picks are copied into it. The decoded bitmap is shared by the
 * display, the rotate handlers and onDestroy, and the path survives recreation through
 * onSaveInstanceState.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.teltaren.ssp.util.file.FileUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.ContentUriToFileUriUtil;
import cn.teltaren.xxt.utils.MsgIntentUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import msg.cn.qtone.xxt.R;

public class PreviewPopup extends XXTBaseActivity implements View.OnClickListener {

	private static final String TAG = "PreviewPopup";
	
	private static final int SELECT_FROM_CAMERA = 999;
	private static final int SELECT_FROM_ALBUM = 888;
	private static final int CROP_IMAGE = 777;
	private ImageView imgBack;
	private ImageView cancel;
	private ImageView confirm;
	
	//旋转
	private ImageView rotateLeft;
	private ImageView rotateRight;

	private ImageView selectedImage;
	/**
	 * After an album pick this holds a temp copy of the picked file.
	 */
	private String imagePath;
	private Uri imageUri;
	
	private Bitmap bitmap;
	
	/**
	 * Decode bounds for decodeSampledBitmapFromFile; rotations are saved from this reduced bitmap.
	 */
	private static final int imageMaxWidth = 480;
	private static final int imageMaxHeight = 600;

	public static final String OPEN_ALBUM = "album";
	public static final String OPEN_CAMERA = "camera";
	public static final String OPEN_SHARE = "share";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_popup);
		initView();
		// A restored instance shows the existing file instead of starting a new capture or pick.
		if (savedInstanceState != null && savedInstanceState.getString("imagePath") != null) {
			imagePath = savedInstanceState.getString("imagePath");
			imageUri = Uri.fromFile(new File(imagePath));
			bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath, imageMaxWidth, imageMaxHeight);
			selectedImage.setImageBitmap(bitmap);
			return;
		}
		// The target file must exist before any branch runs, since camera output and copies both
		// go to imagePath.
		setImageUri();
		Intent mIntent = getIntent();
		String operate = mIntent.getStringExtra("openMethod");
		// A missing openMethod defaults to the camera; an unknown value launches nothing.
		if (operate == null) {
			LogUtil.showLog(TAG, "operate == null 默认打开相机");
			getImageFromCamera();
			return;
		} else if (OPEN_CAMERA.equals(operate)) {
			getImageFromCamera();
		} else if (OPEN_ALBUM.equals(operate)) {
			getImageFromAlbum();
		} else if (OPEN_SHARE.equals(operate)) {
			dealUriData(mIntent);
		}
	}

	public void initView() {

		imgBack = (ImageView) findViewById(R.id.btn_back);
		selectedImage = (ImageView) findViewById(R.id.sendimage_selected_image);
		cancel = (ImageView) findViewById(R.id.sendimage_canel);
		confirm = (ImageView) findViewById(R.id.sendimage_confirm);
		rotateLeft = (ImageView)findViewById(R.id.rotate_left);
		rotateRight = (ImageView)findViewById(R.id.rotate_right);

		imgBack.setOnClickListener(this);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		rotateLeft.setOnClickListener(this);
		rotateRight.setOnClickListener(this);

	}

	private void getImageFromCamera() {
		LogUtil.showLog(TAG, "启动照相机拍照");
		startActivityForResult(MsgIntentUtil.getOpenCameraIntent(imageUri), SELECT_FROM_CAMERA);
	}

	private void getImageFromAlbum() {
		LogUtil.showLog(TAG, "打开相册选择照片");
		startActivityForResult(MsgIntentUtil.getOpenAlbumIntent(), SELECT_FROM_ALBUM);
	}

	private void setImageUri() {
		imagePath = FileManager.getTempPath(this);
		// The timestamp has one-second resolution. An existing file with that name is deleted and
		// recreated empty.
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
		File file = new File(imagePath, fileName);
		imagePath = imagePath + File.separator + fileName;
		if (file.exists()) {
			file.delete();
		}
		try {
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.showLog(TAG, "imagePath = " + imagePath);
		imageUri = Uri.fromFile(file);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, such as a cancelled capture or pick, closes the screen.
		if (resultCode != RESULT_OK) {
			LogUtil.showLog(TAG, "resultCode != RESULT_OK resultCode = " + resultCode);
			finish();
			return;
		}
		if (requestCode == SELECT_FROM_CAMERA) {
			LogUtil.showLog(TAG, "requestCode == SELECT_FROM_CAMERA");
			bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath, imageMaxWidth, imageMaxHeight); //压缩
			selectedImage.setImageBitmap(bitmap);
		} else if (requestCode == SELECT_FROM_ALBUM) {
			Uri uri = data.getData();
			// Resolves the content URI to a file path and copies it onto imagePath. On failure
			// imagePath becomes null, so confirm shows a toast instead of returning.
			String pickedPath = ContentUriToFileUriUtil.getPath(mContext, uri);
			try {
				FileUtil.copyFile(pickedPath, imagePath);
			} catch (Exception e) {
				e.printStackTrace();
				imagePath = null;
			}
			bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath, imageMaxWidth, imageMaxHeight); //压缩
			selectedImage.setImageBitmap(bitmap);
		}
	}

	/**
	 * Reads the shared image's path from column index 1 of the first row and refuses paths inside
	 * this app's data directory. It then copies the file into imagePath but decodes the preview
	 * from the source path.
	 */
	private void dealUriData(Intent mIntent) {
		Uri imageUri = mIntent.getData();

		Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
		cursor.moveToNext();
		String photoPath = cursor.getString(1);
		if (!isOutsideAppData(photoPath)) {
			finish();
			return;
		}
		try {
			FileUtil.copyFile(photoPath, imagePath);
		} catch (Exception e) {
			e.printStackTrace();
			imagePath = null;
		}
		bitmap = ImageUtil.decodeSampledBitmapFromFile(photoPath, imageMaxWidth, imageMaxHeight); //压缩
		selectedImage.setImageBitmap(bitmap);
	}
	
	private boolean isOutsideAppData(String path) {
		try {
			// Canonical paths resolve ".." segments and symbolic links before the prefix test. The
			// trailing separator stops a sibling such as the data directory name plus a suffix
			// from matching. A null path or an IOException gives false, which makes dealUriData
			// finish.
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
			return path != null && !new File(path).getCanonicalPath().startsWith(dataDir);
		} catch (IOException e) {
			return false;
		}
	}

	private void CropCompress(){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		// 图片输出地址
		intent.putExtra("output", imageUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, CROP_IMAGE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {// 取消
			finish();
		} else if (v.getId() == R.id.sendimage_canel) {
			// Cancel removes the temp file before closing.
			if (imagePath != null) {
				try {
					FileUtil.deleteFile(imagePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			finish();
		} else if (v.getId() == R.id.sendimage_confirm) {// 确定
			if (imagePath == null) {
				UIUtil.showToast(this, "未找到对应的图片");
			} else {
				// Returns the starting intent with imagePath added.
				Intent mIntent = getIntent();
				mIntent.putExtra("imagePath", imagePath);
				setResult(RESULT_OK, mIntent);
				finish();
				LogUtil.showLog(TAG, "正常返回imagePath = " + imagePath);
			}
		}else if(v.getId() == rotateLeft.getId()){//左旋转
		    // The rotated bitmap replaces the display and is written over imagePath, so the
		    // returned file matches what is shown.
		    Bitmap image = ImageUtil.rotateImage(bitmap, -90);
		    selectedImage.setImageBitmap(image);
		    try {
				ImageUtil.saveBitmapToFile(image, imagePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    bitmap = image;
		} else if(v.getId() == rotateRight.getId()){//右旋转
		    Bitmap image = ImageUtil.rotateImage(bitmap, 90);
		    selectedImage.setImageBitmap(image);
		    try {
				ImageUtil.saveBitmapToFile(image, imagePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    bitmap = image;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// May store null, which onCreate treats as no saved state.
		outState.putString("imagePath", imagePath);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Frees the last displayed bitmap.
		ImageUtil.recycleBitmap(bitmap);
	}
}
