/*
 * Shows a list of class-change requests. getView inflates a row, or reuses a recycled one, and
 * caches its child views in a ViewHolder stored as the row tag; initializeViews then fills it from
 * the VerificationData at that position. The avatar loads asynchronously through the shared image
 * loader, which the constructor initializes with a default configuration. The date is formatted
 * through DateUtil. setNewData swaps the backing list without notifying the view.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.VerificationData;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import settings.cn.qtone.xxt.R;

/**
 * 班级审批的列表
 */
public class VerificationDataItemAdapter extends BaseAdapter {

	private List<VerificationData> mlist = new ArrayList<VerificationData>();
	private LayoutInflater layoutInflater;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	private Context context;

	/**
	 * The list is kept by reference, not copied, so getCount and getItem see any later changes the
	 * caller makes to it.
	 */
	public VerificationDataItemAdapter(Context context,
			List<VerificationData> tlist) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.mlist = tlist;
		this.options = ImageUtil.getDisplayImageOptions();

		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(context);// imageLoader 初始化配置
		imageLoader.init(config);
	}

	/**
	 * Only replaces the list; the caller has to call notifyDataSetChanged for the list view to
	 * redraw.
	 */
	public void setNewData(List<VerificationData> tlist) {
		this.mlist = tlist;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public VerificationData getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.verification_data_item, null);
			ViewHolder holder = new ViewHolder();
			holder.ivAvater = (CircleImageView) convertView
					.findViewById(R.id.iv_avater);
			holder.tvUsername = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.topTitle = (LinearLayout) convertView
					.findViewById(R.id.top_title);

			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);

			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.rightIcom = (ImageView) convertView
					.findViewById(R.id.right_icom);
			convertView.setTag(holder);
		}
		initializeViews(getItem(position), (ViewHolder) convertView.getTag());
		return convertView;
	}

	private void initializeViews(VerificationData object, ViewHolder holder) {
		imageLoader.displayImage(object.getUserThumb(), holder.ivAvater,
				options);

		// The name shown is the old user name, not the requested one.
		holder.tvUsername.setText(object.getOldUserName());

		// Picks the message from which fields differ: both name and class, then name only,
		// otherwise class. For example, the same name with a new class falls to the last branch,
		// and so does a request where neither field differs. getUserName and getClassName must not
		// return null, since equals is called on them.
		if (!object.getUserName().equals(object.getOldUserName())
				&& !object.getClassName().equals(object.getOldClassName())) {
			holder.tvContent.setText("申请变更班级和姓名");
		} else if (!object.getUserName().equals(object.getOldUserName())) {
			holder.tvContent.setText("申请变更姓名");
		} else {
			holder.tvContent.setText("申请变更班级");
		}

		// dt is first turned into a date by DateUtil.getDate, then formatted for the week-based
		// display.
		holder.tvDate.setText(DateUtil.getModularizationDateForWeek(DateUtil
				.getDate(object.getDt())));
	}

	protected class ViewHolder {
		private CircleImageView ivAvater;
		private TextView tvUsername;
		private LinearLayout topTitle;
		private TextView tvContent;
		private TextView tvDate;
		private ImageView rightIcom;
	}
}
