/*
 * Fills each row of a list of CommentAndPraiseMe entries with the responder text, a formatted time
 * and a thumbnail image. Rows and items come from XXTWrapBaseAdapter, and images load through the
 * shared ImageLoader using ImageUtil's display options.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.CommentAndPraiseMe;
import cn.teltaren.ssp.util.imageutil.ImageUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 
 * <li>说明：点赞我的适配器
 */
public class MenuPraiseAdapter extends XXTWrapBaseAdapter<CommentAndPraiseMe> {
	private Context mContext;
	private DisplayImageOptions options;
	private ImageLoader imageLoader =  ImageLoader.getInstance();

	public MenuPraiseAdapter(Context context) {
		mContext = context;
		options = ImageUtil.getDisplayImageOptions();
		// Initialises the shared ImageLoader singleton with the default configuration before any
		// displayImage call from this adapter.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// New rows are inflated once and keep their views in a ViewHolder tag, and recycled rows
		// reuse it.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.praise_me_item, null);
			mHolder = new ViewHolder();
			mHolder.study_icon = (ImageView) convertView
					.findViewById(R.id.picture);
			mHolder.content = (TextView) convertView.findViewById(R.id.content);
			mHolder.dt = (TextView) convertView.findViewById(R.id.datetime);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final CommentAndPraiseMe item = getItem(position);
		mHolder.content.setText(item.getResponder());
		String dt = item.getDt();
		// dt must be a numeric string, otherwise Long.parseLong throws NumberFormatException while
		// the row is bound.
		long dateTime = Long.parseLong(dt);
		String date = DateUtil.getModularizationDate(DateUtil.getDate(dateTime));
		mHolder.dt.setText(date);
		imageLoader.displayImage(item.getThumb(), mHolder.study_icon,options);
		return convertView;
	}

	public final class ViewHolder {
		ImageView study_icon;
		TextView content;
		TextView dt;
	}

}
