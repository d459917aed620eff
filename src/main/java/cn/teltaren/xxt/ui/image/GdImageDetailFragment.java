/*
 * Builds a single-image page: newInstance stores the path and a network flag in the fragment
 * arguments, and onCreateView reads them back to fill a plain ImageView, handing URLs to the
 * Universal Image Loader and decoding local files within a 720×1280 bound.
 */
package cn.teltaren.xxt.ui.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 多图预览的一页：显示一张图片，本地图片缩小后解码，网络图片交给 ImageLoader。
 */
public class GdImageDetailFragment extends Fragment {

	/**
	 * The path and flag travel through setArguments rather than fields because arguments survive
	 * when the system recreates the fragment.
	 */
	public static GdImageDetailFragment newInstance(String path, boolean isNetwork) {
		GdImageDetailFragment fragment = new GdImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("path", path);
		args.putBoolean("isNetwork", isNetwork);
		fragment.setArguments(args);
		return fragment;
	}

	/** 按屏幕大小采样解码本地图片，不把原图整个读入内存。 */
	public static Bitmap lessenUriImage(String path) {
		return ImageUtil.decodeSampledBitmapFromFile(path, 720, 1280);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		String path = getArguments().getString("path");
		if (getArguments().getBoolean("isNetwork")) {
			ImageLoader.getInstance().displayImage(path, image);
		} else {
			image.setImageBitmap(lessenUriImage(path));
		}
		return image;
	}
}
