/*
 * Adapts a list of BusinessBean entries into rows that show an icon, a name, a monthly price, the
 * months used and the opening time. The constructor builds one set of rounded-corner display
 * options and initialises the shared ImageLoader. getView then reuses row views through a
 * ViewHolder kept as each row's tag. Tapping a row's not-open area starts BusinessOpenActivity
 * with that row's bean as the "bean" extra.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.ui.setting.business.BusinessOpenActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import settings.cn.qtone.xxt.R;

/**
 * @ClassName BusinessListAdapter 业务超市列表适配器
 */
public class BusinessListAdapter extends ArrayAdapter<BusinessBean> {

	Context mContext;

	private LayoutInflater inflater;
	/**
	 * The superclass is given this same list, and getView reads rows from this reference, so both
	 * see the same entries.
	 */
	private List<BusinessBean> objects = null;
	private int resource;

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public BusinessListAdapter(Context context, int resource,
			List<BusinessBean> objects) {
		super(context, resource, objects);
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.objects = objects;
		this.resource = resource;
		// 圆角图片，加载失败或无地址时显示默认图
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(20)).cacheOnDisc()
				.showImageOnFail(R.drawable.default_image)
				.showStubImage(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image).cacheInMemory()
				.build();
		// Initialises the process-wide ImageLoader singleton with default settings before any
		// getView call displays an image through it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A new row is inflated and its child views are looked up once. A recycled row takes them
		// back from its tag, which avoids repeated findViewById calls.
		if (convertView == null) {

			convertView = inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.ll_not_open = (LinearLayout) convertView
					.findViewById(R.id.ll_not_open);
			holder.circleIcon = (ImageView) convertView
					.findViewById(R.id.iv_img);

			holder.circleTitle = (TextView) convertView
					.findViewById(R.id.tv_app_name);

			holder.circleDesc = (TextView) convertView
					.findViewById(R.id.tv_acount);

			holder.circleMan = (TextView) convertView.findViewById(R.id.tv_ysy);

			holder.circleComment = (TextView) convertView
					.findViewById(R.id.tv_open_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The bean is final so the click listener below captures this row's entry. On a recycled
		// view, a new listener replaces the one from the previous binding.
		final BusinessBean bean = objects.get(position);

		imageLoader.displayImage(bean.getIcon(), holder.circleIcon, options);
		// 业务名称
		holder.circleTitle.setText(bean.getName());
		// 业务价格
		holder.circleDesc.setText("" + bean.getPrice() + "元/月");
		// 使用月
		holder.circleMan.setText("已使用：" + bean.getUsedMonth() + "个月");
		// 开通时间
		String time = DateUtil
				.getDynamicFormateDate(DateUtil.dateToString(DateUtil
						.getDate(Long.parseLong(bean.getOpenedDate() + ""))));
		// The opened date goes through three steps before it is shown: it is parsed to a long and
		// turned into a Date by getDate, printed by dateToString, then reformatted by
		// getDynamicFormateDate.
		holder.circleComment.setText("开通时间：" + time);
		holder.ll_not_open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext,
						BusinessOpenActivity.class);
				intent.putExtra("bean", bean);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's child views so that a recycled row can be rebound without searching its view
	 * hierarchy again.
	 */
	public final class ViewHolder {

		ImageView circleIcon;
		TextView circleTitle;
		TextView circleDesc;
		TextView circleMan;
		TextView circleComment;
		LinearLayout ll_not_open;

	}

}
