/*
 * Process-wide singleton with a memory-bounded LRU bitmap cache, a two-thread decode pool and a
 * main-thread handler. loadNativeImage returns a cached bitmap at once, or returns null and
 * schedules a decode whose result is cached and delivered to the callback on the main thread.
 */
package cn.teltaren.xxt.ui.pic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：缓存中有则直接返回，否则后台按mPoint大小缩小解码，完成后在主线程回调。
 */
public class NativeImageLoader {

	private static final NativeImageLoader INSTANCE = new NativeImageLoader();
	/**
	 * The budget is an eighth of the maximum heap in bytes, because sizeOf counts each bitmap's
	 * bytes.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService pool = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static NativeImageLoader getInstance() {
		return INSTANCE;
	}

	public Bitmap loadNativeImage(final String path, final Point point, final NativeImageCallBack callBack) {
		Bitmap bitmap = cache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		pool.execute(new Runnable() {
			public void run() {
				// A null point means no target size, so decode keeps full resolution; a failed
				// decode is still reported, with a null bitmap.
				final Bitmap decoded = decode(path, point == null ? 0 : point.x, point == null ? 0 : point.y);
				if (decoded != null) {
					cache.put(path, decoded);
				}
				handler.post(new Runnable() {
					public void run() {
						callBack.onImageLoader(decoded, path);
					}
				});
			}
		});
		return null;
	}

	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			// Doubles the sample while the halved image still covers the target: 4000×3000 toward
			// 720×1280 stops at 2, because 3000/4 is below 1280.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}
}
