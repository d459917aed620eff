/*
 * Feeds an endlessly scrolling Gallery of ad pictures from a list of FoundAdsBean. getCount
 * reports Integer.MAX_VALUE and each position is mapped to an ad by taking it modulo the list
 * size. Each bound row loads its thumb through a Volley NetworkImageView and passes that ad's
 * index to a callback, so the caller can move its page indicator. A Handler redraws the adapter
 * when it receives message 0.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.FoundAdsBean;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import found.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

public class FoundImageAdapter extends BaseAdapter {

	Intent intent;
	@SuppressWarnings("unused")
	private int os = 0;
	
	private List<FoundAdsBean> imgs = new ArrayList<FoundAdsBean>();

	private Context context;
	Uri uri;
	ImageView imageView;
	/**
	 * Lets the Handler's anonymous subclass reach the adapter without a qualified this.
	 */
	FoundImageAdapter self;
	private List<String> imageUrls;
	private ImageLoader mmimageLoader = RequestManager.getImageLoader();

	private ChangePointViewCallbackInterface changePointViewCallback;

	public FoundImageAdapter(Context context,List<FoundAdsBean> imgs,ChangePointViewCallbackInterface changePointViewCallback) {
		this.context = context;
		this.self = this;
		this.changePointViewCallback = changePointViewCallback;
		this.imgs = imgs;
	}

	// 返回极大值，使图片可循环滚动
	@Override
	public int getCount() {
		// The Gallery treats the count as practically endless, and getView wraps each position
		// back into the ad list.
		return Integer.MAX_VALUE;
	}
	
	public List<FoundAdsBean> getItems(){
		return imgs;
	}


	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Created without a Looper, so it runs on the looper of the thread that builds the adapter.
	 * Message 0 triggers a redraw, and any exception thrown while handling is swallowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					self.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {

			}
		};
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.found_ads_item,null);
			holder = new ViewHolder();
			// Gallery needs its own LayoutParams type on child views.
			convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
			holder.imageView = (NetworkImageView) convertView.findViewById(R.id.gallery_image);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// With no ads, the row is returned without a picture and the callback is not called.
		if (imgs.size() > 0) {
			// Maps the endless position into the list. For example, with 3 ads, position 7 gives 7
			// % 3 = 1, the second ad.
			if (!StringUtil.isEmpty(imgs.get(position%imgs.size()).getThumb()) && UIUtil.isUrl(imgs.get(position%imgs.size()).getThumb())) {
				holder.imageView.setImageUrl(imgs.get(position%imgs.size()).getThumb(), mmimageLoader);
			} else {
				// A null URL makes Volley cancel this recycled view's pending load and drop its
				// old picture.
				holder.imageView.setImageUrl(null, mmimageLoader);
			}
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Reports the same wrapped index, which always lies in [0, imgs.size()), each time a
			// row is bound.
			changePointViewCallback.changePointView( (position%imgs.size()));
		}
	
		LogUtil.showLog("Position",position+"");

		return convertView;
	}

	/**
	 * Implemented by the caller and told which ad index a freshly bound row shows.
	 */
	public interface ChangePointViewCallbackInterface {
		void changePointView(int index);
	}

	class ViewHolder {
		NetworkImageView imageView;
	}

}
