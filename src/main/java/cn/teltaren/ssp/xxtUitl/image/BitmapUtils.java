/*
 * Prepares images for upload: decode samples a file down toward a bounding box, compress
 * re-encodes the bitmap as JPEG at falling quality until the bytes fit MAX_KB, and write stores
 * the bytes. The public methods chain these steps with different boxes, and the ones that write
 * return null when writing fails.
 */
package cn.teltaren.ssp.xxtUitl.image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.teltaren.ssp.xxtUitl.file.FileManager;

/**
 * 上传前的图片压缩：先按尺寸采样，再按质量压到限定大小以内
 */
public class BitmapUtils {

	private static final int MAX_KB = 100;

	private static Bitmap decode(String path, float maxW, float maxH) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, without allocating pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		// The longer side sets the factor, cut to an int: a 1920x1080 photo against a 480 width
		// gives 4, decoding at 480x270.
		if (o.outWidth > o.outHeight && o.outWidth > maxW) sample = (int) (o.outWidth / maxW);
		else if (o.outWidth <= o.outHeight && o.outHeight > maxH) sample = (int) (o.outHeight / maxH);
		o.inJustDecodeBounds = false;
		o.inSampleSize = Math.max(sample, 1);
		return BitmapFactory.decodeFile(path, o);
	}

	/** 质量压缩到 MAX_KB 以内 */
	private static byte[] compress(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Integer KB division means 101 KB or more keeps looping; each pass lowers quality by 10,
		// and at 10 the loop stops even if the bytes are still over the limit.
		while (baos.size() / 1024 > MAX_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos.toByteArray();
	}

	private static File write(File file, byte[] data) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			// Callers receive null on any write failure.
			return null;
		}
	}

	/** 按 480x800 采样并压缩后的图片，文件不可读时为 null */
	public static Bitmap getimage(String path) {
		Bitmap b = decode(path, 480f, 800f);
		if (b == null) return null;
		byte[] data = compress(b);
		// Decoding the compressed bytes gives a bitmap that carries the JPEG quality loss, at the
		// sampled size.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** 按 720x1280 采样(保留较高清晰度)，不做质量压缩 */
	public static Bitmap getimage1(String path) {
		return decode(path, 720f, 1280f);
	}

	/** 压缩后存入临时目录，返回新文件 */
	public static File saveMyBitmap(Bitmap bitmap) {
		File file = new File(System.getProperty("java.io.tmpdir"), System.currentTimeMillis() + ".jpg");
		return write(file, compress(bitmap));
	}

	/** 把 path 的图片压缩后存入图片缓存目录，返回新文件；图片不可读时返回原文件 */
	public static File compressedImage(Context context, String path) {
		Bitmap b = getimage1(path);
		if (b == null) return new File(path);
		File file = new File(FileManager.getImageCachePath(context), "c_" + System.currentTimeMillis() + ".jpg");
		return write(file, compress(b));
	}
}
