/*
 * Feeds a Gallery of ad banners that scrolls without end: it reports Integer.MAX_VALUE items
 * whenever any ad is set and maps every position back onto the ad list with position % size. Each
 * banner is a NetworkImageView filled through Volley's shared ImageLoader.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.GuangGaoBean;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 首页广告的无限循环 Gallery：位置按 position % 广告数 对应到广告。
 */
public class HomeImageAdapter extends BaseAdapter {

	protected final Context context;
	/**
	 * Starts as an empty list so getCount returns 0 before setItems is called; setItems keeps the
	 * caller's list itself, which must not be null.
	 */
	private List<GuangGaoBean> imgs = new ArrayList<GuangGaoBean>();

	public HomeImageAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<GuangGaoBean> imgs) {
		this.imgs = imgs;
	}

	public List<GuangGaoBean> getItems() {
		return imgs;
	}

	@Override
	public int getCount() {
		// Example: with 3 ads, position 7 shows ad 7 % 3 = 1. An empty list reports 0, so the
		// modulo in getItem and getView is never reached with a size of 0.
		return imgs.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position % imgs.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.found_ads_item, null);
			// Gallery requires its children to carry Gallery.LayoutParams; they are set once, when
			// the row is first inflated.
			convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.WRAP_CONTENT));
		}
		NetworkImageView image = (NetworkImageView) convertView.findViewById(R.id.gallery_image);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		String url = imgs.get(position % imgs.size()).getAdImage();
		if (!StringUtil.isEmpty(url) && UIUtil.isUrl(url)) {
			image.setImageUrl(url, RequestManager.getImageLoader());
		} else {
			// Setting a null URL clears any banner left on a recycled view.
			image.setImageUrl(null, RequestManager.getImageLoader());
		}
		return convertView;
	}
}
