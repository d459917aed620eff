/*
 * Resolves a named cache subdirectory for each public getter, creating it on every request before
 * returning its path.
 */
package cn.teltaren.ssp.xxtUitl.file;

import java.io.File;

import android.content.Context;
import android.os.Environment;

/**
 * 缓存目录：有 SD 卡时在应用的外部缓存目录下，否则在内部缓存目录下；返回前建好目录
 */
public class FileManager {

	private static String dir(Context context, String name) {
		// The internal cache is used when storage is not mounted or getExternalCacheDir returns
		// null, so one name can resolve to different roots between calls.
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		File f = new File(root, name);
		// Running on every call recreates a directory removed since the last lookup.
		f.mkdirs();
		return f.getPath();
	}

	public static String getImageCachePath(Context context) {
		return dir(context, "image");
	}

	public static String getAudioCachePath(Context context) {
		return dir(context, "audio");
	}

	public static String getTempPath(Context context) {
		return dir(context, "temp");
	}

	public static String getImageLoaderCachePath(Context context) {
		return dir(context, "imageloader");
	}
}
