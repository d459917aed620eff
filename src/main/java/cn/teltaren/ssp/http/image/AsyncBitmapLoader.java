/*
 * Loads images into ImageViews asynchronously, checking three places in turn: an in-memory cache
 * of soft references, a file in the app's files directory named by FileUtil.getFileName(url), and
 * the network. On a miss, loadBitmap shows the placeholder and queueJob downloads on a shared
 * three-thread pool. The result goes to a Handler that sets it on the view and saves it locally,
 * but only if the view still maps to that url. The cache, pool and view-to-url map are static and
 * shared by every instance; only the default bitmap belongs to one instance.
 */
package cn.teltaren.ssp.http.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.teltaren.ssp.util.file.FileUtil;
import cn.teltaren.ssp.util.http.HttpUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ClassName: AsyncBitmapLoader <br>
 * Function: 简单实现图片的异步加载，避免listview滑动导致卡顿．<br>
 * UseAge: <br>
 * AsyncBitmapLoader bitmapLoader = new AsyncBitmapLoader();
 * bitmapLoader.setDefaultBmp(BitmapFactory
 * .decodeResource(getResources(),R.drawable.ic_launcher));<br>
 * bitmapLoader.loadBitmap(url, imageView, Bitmap bitmap, int maxWidth, int
 * maxHeight);<br>
 */

public class AsyncBitmapLoader {// 用于简单实现图片的异步加载（下载）

	/**
	 * An entry can outlive its bitmap once the garbage collector clears the soft reference;
	 * getBitmapFromCache then returns null and loadBitmap falls through to the file or a download.
	 */
	private static HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private static ExecutorService pool = Executors.newFixedThreadPool(3);
	/**
	 * Holds the url each view last asked for; a reused view gets its entry overwritten, which is
	 * how a stale download is recognized, and the weak keys let discarded views drop out of the
	 * map.
	 */
	static Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/** 默认图片 */
	private Bitmap defaultBmp;

	public AsyncBitmapLoader() {

	}

	/***
	 * 
	 * 构造函数中传一个默认的图片资源
	 * 
	 * @param bitmap
	 *            图片
	 */
	public AsyncBitmapLoader(Bitmap bitmap) {
		defaultBmp = bitmap;
	}

	/***
	 * 设置默认的图片资源
	 * 
	 * @param bitmap
	 */
	public void setDefaultBmp(Bitmap bitmap) {
		defaultBmp = bitmap;
	}

	public void loadBitmap(String url, ImageView imageView) {
		loadBitmap(url, imageView, defaultBmp, 0, 0);
	}

	public void loadBitmap(String url, ImageView imageView, Bitmap bitmap) {

		loadBitmap(url, imageView, bitmap, 0, 0);

	}

	public void loadBitmap(String url, ImageView imageView, Bitmap bitmap,
			int maxWidth, int maxHeight) {
		// Stored before any branch so that an earlier job queued for this view stops matching once
		// a new url is requested.
		imageViews.put(imageView, url);
		// 从缓存中获取
		Bitmap bmp = getBitmapFromCache(url);
		if (null != bmp) {
			imageView.setImageBitmap(bmp);
		} else {
			String name = FileUtil.getFileName(url);
			String filePath = imageView.getContext().getFilesDir()
					+ File.separator + name;
			File file = new File(filePath);

			// 本地是否存在图片
			if (file.exists()) {
				imageView.setImageBitmap(ImageUtil.getBitmap(filePath));
			} else {

				// 设置默认的图片资源
				imageView.setImageBitmap(bitmap);
				queueJob(url, imageView, maxWidth, maxHeight);
			}
		}
	}

	/** 从软引用缓存中获取图片 */
	public Bitmap getBitmapFromCache(String url) {
		synchronized (cache) {
			if (cache.containsKey(url)) {
				return cache.get(url).get();
			}
		}
		return null;
	}

	/**
	 * Must be called on the UI thread, because the no-argument Handler binds to the calling
	 * thread's Looper and handleMessage touches the view.
	 */
	@SuppressLint("HandlerLeak")
	public void queueJob(final String url, final ImageView imageView,
			final int maxWidth, final int maxHeight) {
		/* Create handler in UI thread. */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 只在该控件仍对应此地址时显示
				String tag = imageViews.get(imageView);
				if (tag != null && tag.equals(url)) {
					if (msg.obj != null) {
						Bitmap bmp = (Bitmap) msg.obj;
						imageView.setImageBitmap(bmp);
						try {
							// 保存到本地
							ImageUtil.saveImage(imageView.getContext(),
									FileUtil.getFileName(url), bmp);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.obj = downloadBitmap(url, maxWidth, maxHeight);
				handler.sendMessage(message);
			}
		});
	}

	/** 下载图片 */
	final Bitmap downloadBitmap(String url, final int maxWidth,
			final int maxHeight) {
		Bitmap bmp = null;
		try {
			bmp = HttpUtil.getNetBitmap(url);
			// Scaling needs both bounds positive; for example 200 and 0 keeps the original size.
			// The cache is keyed by url alone, so a later hit returns whatever size was last
			// downloaded.
			if (maxWidth > 0 && maxHeight > 0)
				bmp = Bitmap.createScaledBitmap(bmp, maxWidth, maxHeight, true);
			synchronized (cache) {
				cache.put(url, new SoftReference<Bitmap>(bmp));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e2) {
			LogUtil.showLog("downloadBitmap", "图片太大，导致内存溢出了");
			e2.printStackTrace();
		}
		return bmp;
	}

	/** 清除缓存 */
	public static void clearCache() {
		synchronized (cache) {
			Set<String> sets = cache.keySet();
			Iterator<String> it = sets.iterator();
			String key;
			while (it.hasNext()) {
				key = it.next();
				Bitmap bmp = cache.get(key).get();
				ImageUtil.recycleBitmap(bmp);
			}
			cache.clear();
		}
		System.gc();
	}
}
