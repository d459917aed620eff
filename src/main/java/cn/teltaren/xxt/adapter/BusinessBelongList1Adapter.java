/*
 * Shows a flat list of BusinessBean entries, each with an icon, a name, a monthly price and a
 * description. BusinessList1Adapter uses it as the nested list inside each of its rows. One
 * isPackage value, given at construction, controls the open button for all rows. Icons are loaded
 * through Universal Image Loader's shared singleton.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.ui.setting.business.BusinessNotOpenActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import settings.cn.qtone.xxt.R;

/**
 * 业务中心--公用开通业务适配器
 */
public class BusinessBelongList1Adapter extends ArrayAdapter<BusinessBean> {
	private Context mContext;
	private LayoutInflater inflater;
	private List<BusinessBean> objects = null;
	private int resource;
	/**
	 * This is the library-wide singleton, so every adapter shares it and its configuration.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	int familyId;
	private int isPackage;

	public BusinessBelongList1Adapter(Context context, int resource,
			List<BusinessBean> objects,int isPackage) {
		super(context, resource, objects);
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.objects = objects;
		this.resource = resource;
		this.isPackage = isPackage;
		options = ImageUtil.getDisplayImageOptions();
		// init runs on the shared singleton each time an adapter is constructed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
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

			convertView.setTag(holder);
		} else {
			// view已被创建,无需重复创建
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are read from the list passed to the constructor, the same list held by
		// ArrayAdapter.
		BusinessBean item = objects.get(position);
		imageLoader.displayImage(item.getIcon(), holder.circleIcon, options);
		holder.circleTitle.setText(item.getName());
		// Price is shown with the "元/月" suffix, for example 10 becomes "10元/月".
		holder.circleDesc.setText(item.getPrice() + "元/月");
		holder.circleMan.setText(item.getDesc());
		// The same isPackage applies to every row of this adapter; a value of 1 hides the open
		// button.
		if(isPackage == 1){
			holder.open.setVisibility(View.GONE);
		}
		

		return convertView;
	}

	protected void startActivity(Context context, BusinessBean item,
			int position) {
		// The chosen BusinessBean travels as extra "bean", together with the familyId field.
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
			LinearLayout ll_not_open;
			
		}

}
