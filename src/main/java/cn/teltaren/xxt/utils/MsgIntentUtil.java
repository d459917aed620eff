/*
 * Launches the screens of the message module through IntentUtil. It takes its camera and album
 * intents from ClassAlbumIntentUtil, so both modules build the same requests.
 */
package cn.teltaren.xxt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;

/**
 * 消息模块的界面跳转
 */
public class MsgIntentUtil {

	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		IntentUtil.startActivity(context, cls, bundle);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
		IntentUtil.startActivityForResult(activity, cls, requestCode, bundle);
	}

	public static Intent getOpenCameraIntent(Uri imageUri) {
		return ClassAlbumIntentUtil.getOpenCameraIntent(imageUri);
	}

	public static Intent getOpenAlbumIntent() {
		return ClassAlbumIntentUtil.getOpenAlbumIntent();
	}
}
