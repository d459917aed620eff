/*
 * Static image helpers for recoloring resources, Universal Image Loader display options, sampled
 * file decoding, saving to disk and rotation. Network images come from HttpUtil.getNetBitmap, and
 * SaveNetworkToLocation chains that download with saveBitmapToFile on a worker thread, then
 * reports the result on the main thread. The class has no fields and keeps no state between calls.
 */
package cn.teltaren.ssp.util.imageutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import cn.teltaren.ssp.util.file.FileUtil;
import cn.teltaren.ssp.util.http.HttpUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;

/**
 * 图片工具类：解码、旋转、保存、着色，以及 ImageLoader 的显示参数
 */
public class ImageUtil {

	/** 资源图片按 color 重新着色(保留透明度) */
	public static BitmapDrawable changeDrawableColor(Context context, int resId, int color) {
		Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
		// An ARGB_8888 target keeps the alpha channel that the SRC_IN blend needs.
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		// SRC_IN keeps the source alpha and replaces the color of every visible pixel, so the icon
		// keeps its shape and only its color changes.
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return new BitmapDrawable(context.getResources(), out);
	}

	/**
	 * RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888, which trades transparency
	 * for memory.
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** 头像：内存+磁盘缓存 */
	public static DisplayImageOptions getAvatarDisplayImageOptions() {
		// considerExifParams makes the loader rotate photos by their EXIF orientation.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** 圆角头像 */
	public static DisplayImageOptions getAvatarDisplayImageOptions2() {
		// The displayer rounds the corners with a 10-pixel radius.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10)).build();
	}

	/** 圆形显示(半径取控件宽度的一半)，加载中与失败时显示 resId */
	public static DisplayImageOptions getRoundedDisplayerOptions(Context context, ImageView view, int resId) {
		// MATCH_PARENT, WRAP_CONTENT or missing layout params fall back to 100, which gives a
		// radius of 50 and a fully round 100-pixel image.
		int w = view.getLayoutParams() != null && view.getLayoutParams().width > 0 ? view.getLayoutParams().width : 100;
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(w / 2)).build();
	}

	/** 按目标宽高计算采样率后解码 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first decode reads only the size into outWidth and outHeight and allocates no
		// pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		// The sample doubles while halving again still meets both targets; for example, 4000x3000
		// with a 1000x1000 target stops at 2, because at 4 the height would be 750, and the result
		// is 2000x1500.
		int sample = 1;
		while (o.outWidth / (sample * 2) >= reqWidth && o.outHeight / (sample * 2) >= reqHeight) sample *= 2;
		o.inJustDecodeBounds = false;
		// The second decode uses that power-of-two sample.
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}

	/** 保存为 JPEG */
	public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
		File f = new File(path);
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		// Returns the result of compress at quality 90; an IOException from opening or closing the
		// file is logged and gives false.
		try {
			OutputStream out = new FileOutputStream(f);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtil.showErrorLog("ImageUtil", "saveBitmapToFile: " + e);
			return false;
		}
	}

	/** 保存到应用 files 目录下 */
	public static void saveImage(Context context, String name, Bitmap bitmap) throws IOException {
		// The file in getFilesDir is overwritten; PNG is lossless, so the quality of 100 has no
		// effect, and IO errors are thrown to the caller.
		OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap rotateImage(Bitmap bitmap, int degrees) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// filter true smooths the resampled pixels; a turn of 90 or 270 degrees swaps width and
		// height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	public static void recycleBitmap(Bitmap bitmap) {
		// These checks let the method be called with null or on a bitmap that is already recycled.
		if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
	}

	/** 下载图片，失败时为 null */
	public static Bitmap getHttpBitmap(String url) {
		try {
			return HttpUtil.getNetBitmap(url);
		} catch (IOException e) {
			LogUtil.showErrorLog("ImageUtil", "getHttpBitmap: " + e);
			return null;
		}
	}

	/** 大图浏览 */
	public static void ShowPicByUrl(Context context, String url) {
		// The viewer gets an array holding one URL and starts at index 0.
		IntentProjectUtil.startActivityByActionNameStringValue(context, IntentStaticString.ImagePagerActivityStr,
				"image_index", 0, "image_urls", new String[] { url });
	}

	/** 在后台下载网络图片，存到 SD 卡图片目录并提示结果 */
	public static void SaveNetworkToLocation(final Context context, final String url) {
		// The Handler is bound to the main looper, so the result Toast runs on the UI thread while
		// the download and save run on the new thread.
		final android.os.Handler handler = new android.os.Handler(context.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				// The file name is the last path segment of the URL without its query, so two URLs
				// with the same name write to the same file.
				String path = new File(dir, FileUtil.getFileName(url)).getPath();
				Bitmap bmp = getHttpBitmap(url);
				// No file is written when the download returned null.
				final boolean ok = bmp != null && saveBitmapToFile(bmp, path);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, ok ? "图片已保存" : "图片保存失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}
}
