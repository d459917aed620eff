/*
 * Feeds advertisement thumbnails to a Gallery that appears to scroll without end. getCount reports
 * Integer.MAX_VALUE, and getView maps each position back into the real list with a modulo, so the
 * same few ads repeat. Each cell is a found_ads_item layout whose NetworkImageView is cached in a
 * ViewHolder tag. A Handler on the constructing thread refreshes the adapter when it receives
 * message 0.
 */
package cn.teltaren.xxt.adapter.guangdong;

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
import cn.teltaren.xxt.ui.GuangdongFoundActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import found.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

/**
* 获取首页广告图片
*/
public class GuangdongFoundImageAdapter extends BaseAdapter{
	private Context context;
	private int os=0;
	private List<FoundAdsBean> imgs=new ArrayList<FoundAdsBean>();
	ImageView imageView;
	/**
	 * Self-reference so the anonymous Handler can call notifyDataSetChanged on this adapter.
	 */
	GuangdongFoundImageAdapter self;
	Intent intent;
	private List<String> imageUrls;
	Uri uri;
	private GuangdongFoundActivity mFoundActivity;
	private ImageLoader mmimageLoader = RequestManager.getImageLoader();
	public GuangdongFoundImageAdapter(Context context,GuangdongFoundActivity mFoundActivity,List<FoundAdsBean> imgs) {
		super();
		this.context = context;
		self=this;
		this.mFoundActivity=mFoundActivity;
		this.imgs=imgs;
	}
	@Override
	public int getCount() {
		// A very large count lets the Gallery keep scrolling; with 3 ads, position 7 shows entry 7
		// % 3 = 1.
		return Integer.MAX_VALUE;
	}

	public List<FoundAdsBean>  getItems(){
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
	 * The no-argument Handler binds to the looper of the thread that builds the adapter. What 0
	 * triggers a refresh, other codes do nothing, and any exception is dropped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 0:
						self.notifyDataSetChanged();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate( R.layout.found_ads_item,  null);
			holder = new ViewHolder();
			// The row is inflated without a parent, so Gallery layout params are set here to wrap
			// content.
			convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.imageView = (NetworkImageView) convertView.findViewById(R.id.gallery_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The size check comes first so the modulo never divides by zero; an empty list, empty
		// thumb or non-URL thumb clears the image.
		if(imgs.size()>0&& !StringUtil.isEmpty(imgs.get(position%imgs.size()).getThumb()) && UIUtil.isUrl(imgs.get(position%imgs.size()).getThumb())){
			holder.imageView.setImageUrl(imgs.get(position%imgs.size()).getThumb(), mmimageLoader);
		} else {
			holder.imageView.setImageUrl(null, mmimageLoader);
		}
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		LogUtil.showLog("Position", position+"");
		return convertView;
	}
	class ViewHolder {
		NetworkImageView imageView;
	}
}
