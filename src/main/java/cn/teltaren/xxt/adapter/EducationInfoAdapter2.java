/*
 * Shows home feed entries as rows with a network thumbnail, title, description and date. getView
 * reuses rows through ViewHolder and binds the entry returned by getItem. bindData fills the views
 * and keeps the bean, id and title, so code holding a row's tag can read them back later.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.HomeBean;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import home.cn.qtone.xxt.R;

import java.util.List;

public class EducationInfoAdapter2 extends XXTWrapBaseAdapter<HomeBean> {

	private LayoutInflater inflater = null;
	private int resource;
	private Context context;
	private List<HomeBean> homebeanList;
	private ImageLoader mmimageLoader = RequestManager.getImageLoader();

	public EducationInfoAdapter2(Context context, int resource) {
		this.context = context;
		this.resource = resource;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					resource, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Entries come from the XXTWrapBaseAdapter base; a null entry skips binding, so a recycled
		// row keeps showing its old data.
		HomeBean homebean = getItem(position);
		if (null != homebean)
			holder.bindData(homebean);
		return convertView;
	}

	/**
	 * getUrl and getImageUrl read the bean saved by the latest bindData. Before the first bind
	 * that bean is null, and they throw.
	 */
	public final class ViewHolder {
		private NetworkImageView mimageview;
		private TextView mtitle;
		private TextView mcontent;
		private TextView mdate;

		private String title;
		private int itemId;
		private HomeBean mmHomeBean;

		public String getUrl() {
			return mmHomeBean.getUrl();
		}

		public String getImageUrl() {
			return mmHomeBean.getThumb();
		}

		public int getId() {
			return itemId;
		}

		public String getTitle() {
			return title;
		}

		private String desc;

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private ViewHolder(View v) {
			mimageview = (NetworkImageView) v.findViewById(R.id.iv_icon);
			mtitle = (TextView) v.findViewById(R.id.tv_title);
			mcontent = (TextView) v.findViewById(R.id.tv_content);
			mdate = (TextView) v.findViewById(R.id.tv_date);
		}

		public void bindData(HomeBean homebean) {
			// The image is loaded only for a non-empty, valid URL; otherwise the row's previous
			// picture is cleared.
			if (!StringUtil.isEmpty(homebean.getThumb())
					&& UIUtil.isUrl(homebean.getThumb())) {
				mimageview.setImageUrl(homebean.getThumb(), mmimageLoader);
			} else {
				mimageview.setImageUrl(null, mmimageLoader);
			}
			mimageview.setScaleType(ImageView.ScaleType.FIT_XY);
			mtitle.setText(homebean.getTitle());
			desc = homebean.getDesc();
			// A null description leaves the content text as it was, which on a recycled row is the
			// previous entry's text.
			if (null != desc) {
				mcontent.setText(desc);
			}
			// dt must parse as a long; otherwise Long.parseLong throws, and the bean, id and title
			// below are not saved.
			String date = DateUtil.getModularizationDateForHome(DateUtil
					.getDate(Long.parseLong(homebean.getDt())));
			mdate.setText(date);
			mdate.setVisibility(View.VISIBLE);
			mmHomeBean = homebean;
			itemId = homebean.getId();
			title = homebean.getTitle();
		}
	}

}
