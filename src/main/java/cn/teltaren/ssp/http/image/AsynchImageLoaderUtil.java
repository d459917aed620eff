/*
 * Wraps Universal Image Loader's shared ImageLoader in a lazily created singleton that keeps
 * default DisplayImageOptions. The display methods bind an image to an ImageView, while the load
 * methods hand the bitmap to a listener. displayImage, loadImage and loadLocalImage fall back to
 * the stored defaults when given null options. displayLocalImage passes its options through
 * unchanged and adds a fade-in listener.
 */
package cn.teltaren.ssp.http.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * ClassName: AsynchImageLoaderUtil <br>
 * Function: 图片的异步加载,（缓存）．<br>
 * UseAge: 通过 getInstance(options) 获取实例 <br>
 */

public class AsynchImageLoaderUtil {
    private static DisplayImageOptions options;
    private static AsynchImageLoaderUtil util = null;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 构造函数
     */
    private AsynchImageLoaderUtil() {
    }

    /**
     * Only the first call stores its options; later calls return the existing instance and ignore
     * the argument, so the first caller fixes the defaults for the whole process.
     */
    public static AsynchImageLoaderUtil getInstance(DisplayImageOptions options) {
        if (null == util) {
            AsynchImageLoaderUtil.options = options;
            util = new AsynchImageLoaderUtil();
        }
        return util;
    }

    /**
     * 加载图片
     *
     * @param imageView
     */
    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, options);
    }

    /**
     * 加载图片
     *
     * @param imageView
     * @param displayOptions  图片的配置选项，为空时使用默认选项
     */
    public void displayImage(String url, ImageView imageView, DisplayImageOptions displayOptions) {
        // A null displayOptions falls back to the options captured by getInstance.
        imageLoader.displayImage(url, imageView, displayOptions == null ? options : displayOptions);
    }

    /**
     * The only method that attaches animateFirstListener, so only images shown through it fade in.
     */
    public void displayLocalImage(String url, ImageView imageView, DisplayImageOptions options) {
        imageLoader.displayImage(url, imageView, options, animateFirstListener);
    }

    /**
     * 加载图片
     *
     * @param options
     * @param listener
     */
    public void loadImage(String url, DisplayImageOptions options, ImageLoadingListener listener) {
        imageLoader.loadImage(url, options == null ? AsynchImageLoaderUtil.options : options, listener);
    }

    /**
     * 加载图片
     */
    public void loadLocalImage(String url, DisplayImageOptions option, ImageLoadingListener listener) {
        imageLoader.loadImage(url, option == null ? AsynchImageLoaderUtil.options : option, listener);
    }

    /**
     * Fades a view in over 300 ms only the first time each URI finishes loading, so a later load
     * of the same URI, such as when a list scrolls back, appears at once. The set of seen URIs is
     * kept for the singleton's lifetime.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 300);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
