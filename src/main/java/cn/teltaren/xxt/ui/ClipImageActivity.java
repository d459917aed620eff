/*
 * Loads the image whose content URI arrives as the intent data and shows it in the
 * ClipImageLayout's zoomable view.
 */
package cn.teltaren.xxt.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.view.clip.ClipImageLayout;

import contacts.cn.qtone.xxt.R;

public class ClipImageActivity extends XXTBaseActivity  {
	private ClipImageLayout clipImageLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_img_activity);
		Uri uri = getIntent().getData();
		clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		clipImageLayout.getClipZoomImageView().setImageBitmap(
				getBitmapFromUri(uri));
	}
	
	/**
	 * Decodes the full image through MediaStore. Any failure is logged together with the URI and
	 * returns null, which is then passed to setImageBitmap.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
					uri);
		} catch (Exception e) {
			LogUtil.showLog("[Android]", e.getMessage());
			LogUtil.showLog("[Android]", "目录为：" + uri);
			e.printStackTrace();
		}
		return bitmap;
	}
}
