/*
 * Shows the details of a business that is already open, taken from the BusinessBean passed as the
 * "bean" extra. onCreate loads the layout and reads the bean and the extras. initview then finds
 * the views and wires the back button, and initData fills in the name, icon, price, months used,
 * description and opening time. initData writes into the views that initview finds, so that order
 * in onCreate has to stay.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.ui.DataBaseActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import settings.cn.qtone.xxt.R;

public class BusinessOpenActivity extends DataBaseActivity {
	private ImageView btn_back, details_icon;
	private TextView details_title, details_cp, details_money, use_time,
			open_time, details_content;
	private Bundle bundle;
	/**
	 * Read from the "bean" extra in onCreate and dereferenced throughout initData without a null
	 * check, so the launching Intent has to supply it.
	 */
	private BusinessBean bean = null;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.business_open_activity);
		context = this;
		bean = (BusinessBean) getIntent().getSerializableExtra("bean");
		this.getBundle();
		this.initview();
		this.initData();
	}

	private void initData() {
		// The loader gets a default configuration here, before displayImage runs.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		details_title.setText(bean.getName());
		options = ImageUtil.getDisplayImageOptions();
		imageLoader.displayImage(bean.getIcon(),
				details_icon, options);
		details_cp.setText(bean.getName());
		use_time.setText("已使用:" + bean.getUsedMonth() + "个月");
		details_money.setText(bean.getPrice() + "元/月");
		details_content.setText(bean.getDesc());
		// openedDate is turned into text and parsed with Long.parseLong, so a value that does not
		// parse as a long throws NumberFormatException. The number then goes through
		// DateUtil.getDate and dateToString, and getDynamicFormateDate reformats the result for
		// display.
		String time = DateUtil.dateToString(DateUtil.getDate(Long
				.parseLong("" + bean.getOpenedDate())));
		String dynamicFormateDate = DateUtil.getDynamicFormateDate(time);
		open_time.setText("开通时间：" + dynamicFormateDate);
	}

	/**
	 * 获取Bundle对象
	 */
	private void getBundle() {
		bundle = this.getIntent().getExtras();
	}

	/**
	 * 初始化view
	 */
	private void initview() {
		details_title = (TextView) this
				.findViewById(R.id.business_details_title);
		btn_back = (ImageView) this.findViewById(R.id.business_btn_back);

		details_icon = (ImageView) this.findViewById(R.id.business_details_icon);
		details_cp = (TextView) this.findViewById(R.id.business_details_cp);
		use_time = (TextView) this
				.findViewById(R.id.business_details_use_time);
		open_time = (TextView) this
				.findViewById(R.id.business_details_open_time);
		details_money = (TextView) this
				.findViewById(R.id.business_details_money);
		details_content = (TextView) this
				.findViewById(R.id.business_details_content);

		btn_back.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The back button behaves the same as the system back key.
				onBackPressed();
			}
		});

	}
}
