/*
 * Renders a user's ordered businesses. Each row shows an icon, a name, and either a monthly price
 * with the order time or a free-trial label. Rows come from the base adapter's getItem, and views
 * are recycled through a ViewHolder stored as the row's tag. The cancel view opens
 * BusinessOpenDetailActivity, passing the business wrapped in a BusinessAllList together with
 * fixed familyId and open extras.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.setting.business.BusinessOpenDetailActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import settings.cn.qtone.xxt.R;

/**
 * @ClassName BusinessListFJAdapter 业务超市已订征界面列表
 *
 */
public class BusinessListFJAdapter extends XXTWrapBaseAdapter<BusinessBean> {

	private Role role = BaseApplication.getRole();

	Activity mContext;
	private ProgressDialog dialog;
	private LayoutInflater inflater;

	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public BusinessListFJAdapter(Activity context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		options = ImageUtil.getDisplayImageOptions();
		// Initialises the shared ImageLoader singleton with default settings before any row
		// displays an icon.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// The item layout is inflated and its views are looked up only for new rows. Recycled rows
		// reuse the holder from their tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.business_list_fj_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.business_fj_item_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.business_fj_item_app_name);
			holder.charge = (TextView) convertView
					.findViewById(R.id.business_fj_item_charge);
			holder.time = (TextView) convertView
					.findViewById(R.id.business_fj_item_time);
			holder.cancel = (TextView) convertView
					.findViewById(R.id.business_fj_item_cancel);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BusinessBean item = getItem(position);
		// A fresh wrapper is made for each binding. It is filled only when the cancel view is
		// clicked, so it carries this row's item at that moment.
		final BusinessAllList list = new BusinessAllList();
		// 业务图标
		if (!TextUtils.isEmpty(item.getIcon())) {
			imageLoader.displayImage(item.getIcon(), holder.icon, options);
		} else {
			// An empty URI lets the loader cancel the pending load and show the options' empty-URI image.
			imageLoader.displayImage(null, holder.icon, options);
		}
		// 业务名称
		holder.name.setText("" + item.getName());
		// 业务状态
		if (item.getPrice() > 0) {
			// A paid business shows its monthly price and the date from getDateForBusiness. For
			// example, a price of 5 reads "5元/月".
			holder.charge.setText(item.getPrice() + "元/月");
			holder.time.setText("订购时间:  "
					+ DateUtil.getDateForBusiness(item.getOpenedDate()));
		} else {
			// A price of zero or below is treated as free: the charge text becomes a single space,
			// which also clears any text left on a recycled row, and the time slot shows the
			// free-trial label.
			holder.charge.setText(" ");
			holder.time.setText("免费体验");
		}

		// 打开业务详情
		holder.cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				list.setBusinessBean(item);
				Intent intent = new Intent(mContext,
						BusinessOpenDetailActivity.class);
				intent.putExtra("bean", list);
				// The detail activity receives familyId -1 and open 0 for every row of this list.
				intent.putExtra("familyId", -1);
				intent.putExtra("open", 0);
				mContext.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * Caches the five child views of one row so they can be rebound on recycling.
	 */
	public final class ViewHolder {
		ImageView icon;
		TextView name;
		TextView charge;
		TextView time;
		TextView cancel;
	}

}
