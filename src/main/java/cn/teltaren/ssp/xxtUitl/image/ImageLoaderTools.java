/*
 * Builds display options on each call and hands them to the shared ImageLoader instance, which
 * loads url into view asynchronously.
 */
package cn.teltaren.ssp.xxtUitl.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ImageLoader 显示网络图片，加载中与失败时各显示一张资源图
 */
public class ImageLoaderTools {

	public static void displayImage(String url, ImageView view, int loadingRes, int failRes) {
		// failRes serves both null or empty URIs and load errors; RGB_565 stores two bytes per
		// pixel and drops alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes).showImageOnFail(failRes).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
