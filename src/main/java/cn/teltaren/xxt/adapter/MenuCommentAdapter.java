/*
 * Shows the items held by the wrapping base adapter as rows of the comment-me layout, with the
 * reply button and content hidden. Each row shows the responder's name, the formatted time, and
 * the photo thumbnail loaded through the base adapter's image loader.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.CommentAndPraiseMe;

/**
 * 评论我的列表：被评论照片的缩略图、评论人和时间。
 */
public class MenuCommentAdapter extends XXTWrapBaseAdapter<CommentAndPraiseMe> {

	private final Context mContext;

	public MenuCommentAdapter(Context context) {
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.comment_me_item, null);
			// Hidden once when the row is inflated; recycled rows stay hidden.
			convertView.findViewById(R.id.send_reply).setVisibility(View.GONE);
			convertView.findViewById(R.id.content).setVisibility(View.GONE);
		}
		// The dt field must be a number in text form, or parseLong throws when the row binds.
		CommentAndPraiseMe item = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(item.getResponder());
		((TextView) convertView.findViewById(R.id.datetime))
				.setText(DateUtil.getModularizationDate(DateUtil.getDate(Long.parseLong(item.getDt()))));
		imageLoader.displayImage(item.getThumb(), (ImageView) convertView.findViewById(R.id.picture),
				ImageUtil.getDisplayImageOptions());
		return convertView;
	}
}
