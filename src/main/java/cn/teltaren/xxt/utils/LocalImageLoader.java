/*
 * Loads images into ImageViews off the main thread. Decoded bitmaps are shared through a static
 * LRU cache and a pool of three worker threads. Each request tags its view with a key, and a
 * result is applied only if the tag still matches, so reused list rows never show an older image.
 */
package cn.teltaren.xxt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载本地图片（或http地址）到ImageView：按目标宽度缩小解码，内存缓存，复用的行只显示最后请求的图。
 */
public class LocalImageLoader {

	/**
	 * The cache limit is an eighth of the maximum heap, counted in bytes, because sizeOf returns
	 * each bitmap's byte count.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocalImageLoader(Context context) {
	}

	public void DisplayImage(String path, ImageView imageView, boolean onlyFromCache) {
		DisplayImage(path, imageView, onlyFromCache, 0);
	}

	public void DisplayImage(final String path, final ImageView imageView, boolean onlyFromCache, final int width) {
		if (path == null) {
			return;
		}
		// The width is part of the key, so one path loaded at two target widths is cached twice.
		final String key = path + "#" + width;
		imageView.setTag(key);
		Bitmap cached = CACHE.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// The view is cleared before the load so that it does not keep showing a previous row's
		// image; with onlyFromCache, a cache miss leaves it empty.
		imageView.setImageBitmap(null);
		if (onlyFromCache) {
			return;
		}
		POOL.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = decode(path, width);
				if (bitmap == null) {
					return;
				}
				CACHE.put(key, bitmap);
				handler.post(new Runnable() {
					public void run() {
						// Only the newest request for this view gets through; an older one still
						// caches its bitmap.
						if (key.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String path, int width) {
		try {
			if (path.startsWith("http://") || path.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
				try (InputStream in = conn.getInputStream()) {
					// Remote images are decoded at full size, with no width-based sampling.
					return BitmapFactory.decodeStream(in);
				} finally {
					conn.disconnect();
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// The factor doubles while the halved width is still at least the target. A 4000-px
			// width with a 500-px target gives 8, which decodes to 500 px. A width of 0 keeps 1.
			while (width > 0 && options.outWidth / (sample * 2) >= width) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			return null;
		}
	}
}
