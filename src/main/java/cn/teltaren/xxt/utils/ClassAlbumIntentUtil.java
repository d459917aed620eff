/*
 * Starts the screens of the class-album module through IntentUtil, and builds the camera and
 * gallery intents that the message module also reuses.
 */
package cn.teltaren.xxt.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.xxt.ui.ClassAlbumActivity;

/**
 * 班级相册模块的界面跳转
 */
public class ClassAlbumIntentUtil {

	/**
	 * Same as the three-argument form with a null bundle.
	 */
	public static void startActivity(Context context, Class<?> cls) {
		IntentUtil.startActivity(context, cls, null);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		IntentUtil.startActivity(context, cls, bundle);
	}

	/** 回到班级相册列表（菜单“更多班级相册”） */
	public static void gotoPhotoActivity(Context context) {
		IntentUtil.startActivity(context, ClassAlbumActivity.class, null);
	}

	/** 拍照，照片存到 imageUri */
	public static Intent getOpenCameraIntent(Uri imageUri) {
		// Intent.putExtra returns the same intent, so the built request is returned directly.
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	}

	/** 从相册选一张图片，结果在 getData() */
	public static Intent getOpenAlbumIntent() {
		return new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	}
}
