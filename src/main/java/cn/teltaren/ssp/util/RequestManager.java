/*
 * Keeps one process-wide Volley request queue, a bitmap LRU cache and a Volley ImageLoader that
 * shares both, all as static state. init must run before use: addRequest and cancelAll read the
 * queue field directly. getImageLoader and getBitmapLruCache throw if init has not run.
 * getRequestQueue alone can rebuild the queue from the stored context.
 */
package cn.teltaren.ssp.util;

import android.app.ActivityManager;
import android.content.Context;

import cn.teltaren.ssp.util.imageutil.BitmapLruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 请求管理器
 */

public class RequestManager {
    /**
     * 持有一个全局的请求队列
     */
    private static RequestQueue mRequestQueue;
    private static Context mContext;
    private static BitmapLruCache mBitmapLruCache;
    private static ImageLoader mImageLoader;

    private RequestManager() {

    }

    /**
     * 初始化请求队列和图片缓存
     */
    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
        mContext = context;
        //创建一个请求图片的对象
        //获取框架给每个应用程序分配的缓存大小
        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        //创建内存缓存空间
        //取出系统缓存的1/8 用来做我们内存缓存的大小
        int maxCacheSize = 1024 * 1024 * memClass / 8;

        // With a memory class of 64, the size is 1024 * 1024 * 64 / 8 = 8,388,608, one eighth of
        // 64 MB in bytes.
        mBitmapLruCache = new BitmapLruCache(maxCacheSize);
        mImageLoader = new ImageLoader(mRequestQueue, mBitmapLruCache);
    }

    /**
     * -----------------------判断RequestQueue，以便线程安全----------------------------
     */

    public synchronized static RequestQueue getRequestQueue() {
        // Recreates the queue only from a context saved by init; without one it throws rather than
        // returning null.
        if (mRequestQueue == null) {
            if (mContext == null)
                throw new IllegalStateException("RequestQueue not initialized");
            mRequestQueue = Volley.newRequestQueue(mContext);
        }

        return mRequestQueue;
    }

    /**
     * 将请求添加到队列中去
     */
    public static void addRequest(Request<?> request, Object tag) {
        // A null tag leaves the request untagged, so cancelAll with a tag cannot reach it.
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
    }

    public static void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    public static ImageLoader getImageLoader() {
        if (mImageLoader != null)
            return mImageLoader;
        else
            throw new IllegalStateException("ImageLoader not initialized");
    }

    public static BitmapLruCache getBitmapLruCache() {
        if (mBitmapLruCache != null) {
            return mBitmapLruCache;
        } else
            throw new IllegalStateException("BitmapLruCache not initialized");
    }

}
