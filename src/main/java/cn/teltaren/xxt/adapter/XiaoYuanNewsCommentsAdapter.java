/*
 * Renders news comments in dynamic_comment_item rows, reusing that layout with its reply and
 * delete controls hidden. The list passed in is appended through the base adapter, which also
 * supplies getItem and imageLoader.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.NewsCommentsItemBean;

import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 校园新闻的评论列表：评论人头像、姓名、内容和时间。
 */
public class XiaoYuanNewsCommentsAdapter extends XXTWrapBaseAdapter<NewsCommentsItemBean> {

	private final Context context;

	public XiaoYuanNewsCommentsAdapter(Context context, List<NewsCommentsItemBean> list) {
		this.context = context;
		appendToList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.dynamic_comment_item, null);
			// Hidden only at inflation; nothing in this class shows these controls again, so
			// recycled rows keep them hidden.
			convertView.findViewById(R.id.tv_reply).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_delete).setVisibility(View.GONE);
		}
		NewsCommentsItemBean item = getItem(position);
		((TextView) convertView.findViewById(R.id.school_dynamic_title)).setText(item.getUserName());
		((TextView) convertView.findViewById(R.id.school_dynamic_content)).setText(item.getContent());
		// Any failure, such as a null or non-numeric dt, leaves the time empty. The empty string
		// is still set, so a recycled row drops its old time.
		String time = "";
		try {
			time = DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(Long.parseLong(item.getDt()))));
		} catch (Exception e) {
			// 时间缺失时不显示
		}
		((TextView) convertView.findViewById(R.id.school_dynamic_time)).setText(time);
		imageLoader.displayImage(item.getUserThumb(), (ImageView) convertView.findViewById(R.id.school_dynamic_picture),
				ImageUtil.getAvatarDisplayImageOptions());
		return convertView;
	}
}
