/*
 * Lists news items from the inherited list. getView fills each row's title, summary, date, comment
 * count and image, and tags the heart view, the comment view and the row itself with the news
 * bean. Two shared click listeners read that tag back. One opens the details activity and the
 * other the comment list activity, each passing the item's url, title, comment count and id.
 * Images go through the universal image loader with one set of options that use the same drawable
 * while loading, on failure and for an empty URI.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.NewsMainItemBean;
import cn.teltaren.xxt.ui.XiaoYuanNewsCommentListActivity;
import cn.teltaren.xxt.ui.XiaoYuanNewsDetailsActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 列表适配器
 */
public class XiaoYuanNewsAdapter extends XXTWrapBaseAdapter<NewsMainItemBean> {
	private ImageLoader mmimageLoader = ImageLoader.getInstance();
	private Context mContext;
	private DisplayImageOptions options;
	/**
	 * One instance of each listener serves every row; the item it acts on comes from the clicked
	 * view's tag, which getView sets.
	 */
	private OnClickListener2 mClickListener2 = new OnClickListener2();
	private OnClickListener3 mClickListener3 = new OnClickListener3();

	/**
	 * Builds display options that cache images in memory and on disc.
	 */
	public XiaoYuanNewsAdapter(final Context context, List<NewsMainItemBean> data) {
		mContext = context;
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showImageOnFail(R.drawable.welcome_button)
				.showStubImage(R.drawable.welcome_button).showImageForEmptyUri(R.drawable.welcome_button).build();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NewsMainItemBean news = getItem(position);
		// Rows are reused, but with no view holder the six child views are looked up again on
		// every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xiaoyuan_news_messlist_item, null);
		}
		TextView title_txt = (TextView) convertView.findViewById(R.id.news_messlist_item_title_id);
		TextView content_txt = (TextView) convertView.findViewById(R.id.news_messlist_item_content_id);
		TextView date_txt = (TextView) convertView.findViewById(R.id.news_messlist_item_date_id);
		TextView heart_txt = (TextView) convertView.findViewById(R.id.news_messlist_item_button_id);
		TextView pinlun_txt = (TextView) convertView.findViewById(R.id.news_messlist_item_pinlun_id);
		ImageView img = (ImageView) convertView.findViewById(R.id.news_messlist_item_image_id2);
		content_txt.setText(news.getSummary());
		title_txt.setText(news.getTitle());
		// dt must be a numeric string; Long.parseLong throws NumberFormatException when it is null
		// or not numeric.
		date_txt.setText(DateUtil.getModularizationDate(DateUtil.getDate(Long.parseLong(news.getDt()))));
		// The tags are reset on every bind, so a recycled view's listener acts on the current item
		// rather than the one it first showed.
		heart_txt.setOnClickListener(mClickListener2);
		heart_txt.setTag(news);
		pinlun_txt.setText(news.getComments());
		pinlun_txt.setTag(news);
		// When there is no valid image URL the empty-URL image is shown, so a recycled row does not
		// keep the previous row's image.
		if(!(StringUtil.isEmpty(news.getImage()) ? false : true) || !UIUtil.isUrl(news.getImage())){
			mmimageLoader.displayImage(null, img, options);
		}else{
			mmimageLoader.displayImage(news.getImage(), img, options);
		}
		pinlun_txt.setOnClickListener(mClickListener3);
		convertView.setTag(news);
		return convertView;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the details activity in the
	 * task to the front instead of starting a new one.
	 */
	private void gotoWeb(NewsMainItemBean news) {
		Intent intent = new Intent(mContext, XiaoYuanNewsDetailsActivity.class);
		intent.putExtra("url", news.getUrl());
		intent.putExtra("type", 1);
		intent.putExtra("title", news.getTitle());
		intent.putExtra("ishideshard", true);
		intent.putExtra("count", news.getComments());
		intent.putExtra("url", news.getUrl());
		intent.putExtra("id", news.getId());
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(intent);
	}

	/**
	 * Sends the same extras as gotoWeb, except ishideshard, to the comment list activity, with the
	 * same reorder flag.
	 */
	private void gotoPinlunActivity(NewsMainItemBean news) {
		Intent intent = new Intent(mContext, XiaoYuanNewsCommentListActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("title", news.getTitle());
		intent.putExtra("count", news.getComments());
		intent.putExtra("id", news.getId());
		intent.putExtra("url", news.getUrl());
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(intent);
	}

	private class OnClickListener2 implements View.OnClickListener {
		public void onClick(View v) {
			NewsMainItemBean m = (NewsMainItemBean) v.getTag();
			gotoWeb(m);
		}
	}

	private class OnClickListener3 implements View.OnClickListener {
		public void onClick(View v) {
			NewsMainItemBean m = (NewsMainItemBean) v.getTag();
			gotoPinlunActivity(m);
		}
	}

}
