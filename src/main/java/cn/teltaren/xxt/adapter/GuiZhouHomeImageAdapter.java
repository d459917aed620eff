/*
 * Feeds a Gallery that scrolls without end: it reports Integer.MAX_VALUE rows and maps each
 * position onto the list of GuangGaoBean ads given by setItems. Each ad image loads through
 * Volley's NetworkImageView and the shared RequestManager image loader. Rows are recycled through
 * a ViewHolder kept in the view tag. A Handler created with the adapter redraws the gallery when
 * it receives a message with what 0.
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
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.ui.HuDongMsgActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/***
 * 无限滚动 Gallery 的 adapter
 * 
 * **/
public class GuiZhouHomeImageAdapter extends BaseAdapter {
	private Context context;
	private List<String> imageUrls;
	ImageView imageView;
	Intent intent;
	Uri uri;
	GuiZhouHomeImageAdapter self;
	private int os = 0;
    private  ImageLoader mmimageLoader = RequestManager.getImageLoader();
    private HuDongMsgActivity mHuDongMsgActivity;
    private List<GuangGaoBean> imgs=new ArrayList<GuangGaoBean>();
	// 收到 what == 0 的消息时刷新列表
	private Handler mHandler = new Handler() {
		// The Handler was built with no Looper argument, so this runs on the thread that created
		// the adapter, which must have a Looper, as the UI thread does; any exception from the
		// refresh is caught and dropped here.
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
	public GuiZhouHomeImageAdapter(Context context, HuDongMsgActivity activity){
		this.context = context; 
		// self lets the anonymous Handler reach this adapter instance.
		self = this;
		mHuDongMsgActivity =activity;
	}
	
	@Override
	public int getCount() {
		// Positions run far past the list size; getView reduces them with position % imgs.size(),
		// for example position 7 with 3 ads shows ad 1. An empty list skips that lookup and shows
		// no ad image.
		return Integer.MAX_VALUE;	//这里返回的是int最大值，是为了保证可以无限滚动  
	}
	
	/**
	 * Replaces the list without redrawing, so a notifyDataSetChanged must follow for the new ads
	 * to show.
	 */
	public void setItems(List<GuangGaoBean> imgs){
		this.imgs = imgs;
	}
	public List<GuangGaoBean> getItems(){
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.guizhou_home_items, null);
			holder = new ViewHolder();
			// Sets Gallery.LayoutParams with wrap-content so the Gallery sizes each cell to its
			// content.
			convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
			holder.imageView = (com.android.volley.toolbox.NetworkImageView)convertView.findViewById(R.id.gallery_image11);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY); //设置图片的缩放方式
		// The size check comes first so the modulo never divides by zero; an ad whose image is
		// empty or not a URL leaves the view as it was.
		if(imgs.size()>0&&!StringUtil.isEmpty(imgs.get(position%imgs.size()).getAdImage())&&UIUtil.isUrl(imgs.get(position%imgs.size()).getAdImage())){
        	// 网络图片
			holder.imageView.setImageUrl(imgs.get(position%imgs.size()).getAdImage(), mmimageLoader);
        }
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		LogUtil.showLog("Position", position+"");
		return convertView;
	}
	

	class ViewHolder {
		NetworkImageView imageView;
	}
}
