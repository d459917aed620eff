/*
 * Pages through album photos in a ViewPager, inflating one page per MorePhoto that shows its
 * original image. A tap bumps the shared static counter, sends message 1 to the Handler and opens
 * a full-screen image browser at the tapped index with every photo's URL. A long press sends
 * message 5 or 6 depending on the current user type. getItemPosition always returns POSITION_NONE,
 * so each notifyDataSetChanged makes the pager drop and rebuild every page.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.MorePhoto;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.ssp.util.imageutil.ImageUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 进入班级相册大图管理viewpager适配器
 * */
public class PhotoViewPagerAdapter extends PagerAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;

	private Activity mContext;
	Handler handler;
	List<MorePhoto> list;
	/**
	 * Static and public, so one value is shared by all instances and counts taps across them; it
	 * starts at 1.
	 */
	public static int number = 1;
	private DisplayImageOptions pictureOptions;

	public PhotoViewPagerAdapter(Activity context, List<MorePhoto> data,
			Handler handler) {
		this.mContext = context;
		this.handler = handler;
		inflater = mContext.getLayoutInflater();
		pictureOptions = ImageUtil.getDisplayImageOptions();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		list = data;

	}

	public int getCount() {
		// With an empty list the pager is told there are Integer.MAX_VALUE pages; with items it is
		// exactly list.size().
		return (list.size() != 0) ? list.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public Object instantiateItem(ViewGroup container, final int position) {
		View viewLayout = inflater.inflate(R.layout.viewpager_image_item,
				container, false);
		// Positions at or past the list end, such as any page while the list is empty, get the
		// inflated layout back with no image and no listeners.
		if (list != null && list.size() > 0 && list.size() > position) {
			ImageView imageView = (ImageView) viewLayout
					.findViewById(R.id.viewpager_image_icon);
			imageLoader.displayImage(list.get(position).getOriginal(),
					imageView, pictureOptions);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					number = number + 1;
					handler.sendEmptyMessage(1);
					//接调用自带插件imageBower显示图片
					String[] url = new String[list.size()];
					// Builds the URL array in list order, so index position in it is the tapped
					// page; for example, tapping page 2 of 5 opens the browser on urls[2].
					for (int i = 0; i < list.size(); i++) {
						url[i] = list.get(i).getOriginal();
					}
					imageBrower(position, url);

				}
			});
			imageView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					Message msg = new Message();
					// User type 1 sends what 5 with no payload, types 2 and 3 send what 6 carrying
					// the pressed photo, and any other type sends a fresh Message whose what is 0.
					if (BaseApplication.getRole().getUserType() == 1) {
						msg.what = 5;
					} else if (BaseApplication.getRole().getUserType() == 2
							|| BaseApplication.getRole().getUserType() == 3) {
						msg.what = 6;
						msg.obj = list.get(position);
					}
					handler.sendMessage(msg);
					// Returning true consumes the long press, so the plain click listener does not
					// fire as well.
					return true;
				}
			});
			((ViewPager) container).addView(viewLayout, 0);
		}
		return viewLayout;
	}

	//使用自带插件打开查看大图操作
	final void imageBrower(int position, String[] urls) {
		IntentProjectUtil.startActivityByActionNameStringValue(mContext,
				IntentStaticString.ImagePagerActivityStr, "image_index",
				position, "image_urls", urls);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

}
