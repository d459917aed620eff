/*
 * Renders BusinessAllList rows, each with a parent BusinessBean shown as icon, name, price and
 * description. Below the parent sits a NoScrollListView of its child beans, bound through
 * BusinessBelongList1Adapter. Whether the package label, the open button and the expand text are
 * visible depends on isPackage, belongTo and the number of children. Tapping the row area or the
 * open button launches BusinessNotOpenActivity with the whole BusinessAllList and the adapter's
 * familyId. The expand text shows or hides the nested list.
 */
package cn.teltaren.xxt.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.bean.BusinessAllStudent;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.ui.setting.business.BusinessNotOpenActivity;
import cn.teltaren.xxt.view.NoScrollListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import settings.cn.qtone.xxt.R;

/**
 * 业务中心--公用开通业务适配器
 */
public class BusinessList1Adapter extends ArrayAdapter<BusinessAllList> {
	Context mContext;
	private LayoutInflater inflater;
	private List<BusinessAllList> objects = null;
	private int resource;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	int familyId;
	/**
	 * Supplies the user name placed in the package dialog text.
	 */
	private BusinessAllStudent allStudent;
	private ScrollView scrollView;

	/**
	 * familyId is passed on to every launched BusinessNotOpenActivity; allStudent must not be null
	 * when any item has isPackage 1, because its user name is read then.
	 */
	public BusinessList1Adapter(Context context, int resource,ScrollView scrollView,
			List<BusinessAllList> objects, int familyId,
			BusinessAllStudent allStudent) {
		super(context, resource, objects);
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.objects = objects;
		this.familyId = familyId;
		this.resource = resource;
		this.allStudent = allStudent;
		this.scrollView = scrollView;
		options = ImageUtil.getDisplayImageOptions();
		// init runs on the library's shared singleton at each construction.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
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
			holder.circleMan = (TextView) convertView
					.findViewById(R.id.tv_introduce);
			holder.open = (Button) convertView.findViewById(R.id.but_open);
			holder.TcTv = (TextView) convertView.findViewById(R.id.tv_tc);
			holder.lv = (NoScrollListView) convertView
					.findViewById(R.id.lv_content);
			holder.openTv = (TextView) convertView.findViewById(R.id.tv_open);
			convertView.setTag(holder);
		} else {
			// view已被创建,无需重复创建
			holder = (ViewHolder) convertView.getTag();
		}
		final BusinessAllList item = objects.get(position);
		imageLoader.displayImage(item.getBusinessBean().getIcon(),
				holder.circleIcon, options);
		holder.circleTitle.setText(item.getBusinessBean().getName());
		holder.circleDesc
				.setText(item.getBusinessBean().getPrice() + "元/月");
		holder.circleMan.setText(item.getBusinessBean().getDesc());
		// A new child adapter is made on every bind, so a recycled row always lists the current
		// item's children; it receives the parent's isPackage, so children of a package hide their
		// own open buttons.
		holder.lv.setAdapter(new BusinessBelongList1Adapter(mContext,
				R.layout.business_wkt_belong_item, item.getBusinessBeans(),item.getBusinessBean().getIsPackage()));
		holder.open.setTag(position + "");
		// Visibility is set or reset on each bind, so a recycled row keeps no TcTv, openTv or
		// hidden button left over from an earlier item.
		if (item.getBusinessBeans().size() > 0
				&& item.getBusinessBean().getIsPackage() != 0) {
			holder.TcTv.setVisibility(View.VISIBLE);

		} else {
			holder.TcTv.setVisibility(View.GONE);
		}
		// The checks short-circuit, so belongTo is only parsed when isPackage is 0; a belongTo
		// that is not an integer then throws NumberFormatException. Example: isPackage 0, belongTo
		// "0" and three children hide the button and show the expand text.
		if (item.getBusinessBean().getIsPackage() == 0
				&& Integer.parseInt(item.getBusinessBean().getBelongTo()) <= 0
				&& item.getBusinessBeans() != null
				&& item.getBusinessBeans().size() > 0) {
			holder.open.setVisibility(View.GONE);
			holder.openTv.setVisibility(View.VISIBLE);
		} else {
			holder.open.setVisibility(View.VISIBLE);
			holder.openTv.setVisibility(View.GONE);
		}
		// The dialog message lists child names joined by commas, with the trailing comma cut off.
		// An empty child list leaves the name part empty. The builder is configured but show()
		// is never called here.
		if (item.getBusinessBean().getIsPackage() == 1) {
			// A dialog is built only for package items (isPackage 1).
			AlertDialog.Builder da = new AlertDialog.Builder(mContext);
			da.setIcon(R.drawable.ic_launcher);
			da.setTitle("提示");
			// Children "A" and "B" build "A,B,", which becomes "A,B" in the message.
			StringBuilder name = new StringBuilder();
			for (BusinessBean child : item.getBusinessBeans()) {
				name.append(child.getName() + ",");
			}
			da.setMessage("您将为"
					+ allStudent.getUserName()
					+ "协办开通\""
					+ item.getBusinessBean().getName()
					+ "\"，"
					+ "套餐资费为"
					+ item.getBusinessBean().getPrice()
					+ "元/月，"
					+ "套餐包含:"
					+ name.toString().substring(0,
							Math.max(0, name.toString().length() - 1)) + "。");
			da.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The confirm button would open the same activity as a row tap.
					startActivity(mContext, item, familyId);
				}
			});

			da.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}

		// Listeners are reattached on each bind and capture the current item, so a recycled row
		// launches the item it now shows.
		holder.ll_not_open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(mContext, item, familyId);
			}
		});
		holder.open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(mContext, item, familyId);
			}
		});
		// Final local so the toggle acts on this row's own nested list.
		final NoScrollListView lv = holder.lv;
		holder.openTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isShown also takes the ancestors' visibility into account; the label switches
				// between "展开" when collapsed and "收起" when expanded.
				if (lv.isShown()) {
					lv.setVisibility(View.GONE);
					((TextView) v).setText("展开");
				} else {
					lv.setVisibility(View.VISIBLE);
					((TextView) v).setText("收起");

				}
			}
		});

		return convertView;
	}

	protected void startActivity(Context context, BusinessAllList item,
			int position) {
		// Here "bean" carries the whole BusinessAllList, while the nested adapter sends a single
		// BusinessBean under the same key.
		Intent adviceIntent = new Intent(mContext, BusinessNotOpenActivity.class);
		adviceIntent.putExtra("bean", item);
		adviceIntent.putExtra("familyId", familyId);
		mContext.startActivity(adviceIntent);

	}

	// ViewHolder
	public final class ViewHolder {
		ImageView circleIcon;
		TextView circleTitle;
		TextView circleDesc;
		TextView circleMan;
		Button open;
		/**
		 * Nested list of the item's child beans, toggled by openTv.
		 */
		NoScrollListView lv;
		LinearLayout ll_not_open;
		TextView TcTv;
		TextView openTv;
	}

}
