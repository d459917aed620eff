/*
 * Builds rows for a homework draft list, inflating homework_message_list_item and caching its
 * subject icon, class name, delete, audio image and content views in a holder. The type passed to
 * the constructor is stored for the life of the adapter. getView looks up the row's item from the
 * XXTWrapBaseAdapter base class but sets none of its fields on the views. setSubject, which maps a
 * subject name to an icon, takes its holder and item from its caller.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homework.cn.qtone.xxt.R;

public class DraftListAdapter extends XXTWrapBaseAdapter<HomeworkListBean> {

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Activity mContext;
	private int type;

	public DraftListAdapter(Activity context, int type) {
		this.mContext = context;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
		options = ImageUtil.getDisplayImageOptions();
		// Stored for the adapter's lifetime; setSubject takes its own type argument rather than
		// reading this field.
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeworkHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.homework_message_list_item, null);
			holder = new HomeworkHolder();
			holder.subject = (ImageView) convertView
					.findViewById(R.id.homework_subject);
			holder.className = (TextView) convertView
					.findViewById(R.id.homework_class_name);
			holder.delete = (TextView) convertView
					.findViewById(R.id.homework_delete);
			holder.imageAduio = (ImageView) convertView
					.findViewById(R.id.homework_image_aduio);
			holder.content = (TextView) convertView
					.findViewById(R.id.homework_draft_content);
			// The holder rides on the view's tag, so a recycled convertView skips both inflation
			// and the five findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (HomeworkHolder) convertView.getTag();
		}
		// Taken from the base class data by position; final so an anonymous listener could capture
		// it.
		final HomeworkListBean item = getItem(position);
		return convertView;
	}

	/**
	 * Compares the subject name with seven fixed Chinese subject names and sets the matching icon
	 * as the view's background, e.g. 数学 sets subject_ico_shuxue. An empty or null name makes the
	 * icon INVISIBLE, so it keeps its space in the row. A name outside the seven changes neither
	 * the background nor the visibility. No branch sets the icon back to VISIBLE.
	 */
	private void setSubject(int type, HomeworkHolder holder,
			HomeworkListBean item) {
		String sub = item.getSubjectName();
		if (TextUtils.isEmpty(sub)) {
			holder.subject.setVisibility(View.INVISIBLE);
		} else {
			if ("语文".equals(sub)) {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_yuwen);
			} else if ("数学".equals(sub)) {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_shuxue);
			} else if ("英语".equals(sub)) {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_yingyu);
			} else if ("物理".equals(sub)) {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_wuli);
			} else if ("地理".equals(sub)) {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_dili);
			} else if ("政治".equals(sub)) {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_zhengzhi);
			} else if ("历史".equals(sub)) {
				holder.subject.setBackgroundResource(R.drawable.subject_ico_lishi);
			}
		}

	}

	static class HomeworkHolder {
		ImageView imageAduio;
		ImageView subject;
		TextView className;
		TextView delete;
		TextView content;
	}
}
