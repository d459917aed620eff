/*
 * Shows an order form for the one business passed as the Intent extra "bean", lets the user change
 * the number of months, submits the order, and opens the returned payment URL in
 * OnlinePaymentBrowserActivity. period starts at 1, rises with no cap and falls no lower than 1.
 * Every change rewrites the period label, the expiry date (today plus period months) and the
 * total. Prices are divided by 100 before being shown in 元. The role from BaseApplication supplies
 * the user id, account and phone for the order, and the masked bound phone number.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.OrderCommodityList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.DataBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class OnlinePaymentActivity extends DataBaseActivity implements View.OnClickListener,IApiCallBack{
	
	//声明角色
	private Role role;
	//声明业务实体类
	private BusinessBean bean = null;
	//声明订购期数
	private int period = 1;
	//声明业务名称控件
	private TextView businessName = null;
	//声明业务月价格控件
	private TextView businessPrice = null;
	//声明业务提交总订购期数控件
	private TextView businessPeriod = null;
	//声明业务订购后的到期日控件
	private TextView businessExpired = null;
	//声明业务提交后总金额控件
	private TextView businessAmount = null;
	//声明业务绑定手机账号控件
	private TextView businessBindingNum = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取应用中保存的当前用户角色
		role = BaseApplication.getRole();
		//获取intent中的业务对象
		bean = (BusinessBean) this.getIntent().getSerializableExtra("bean");
		setContentView(R.layout.activity_online_payment);
		initView();
		initData();
	}
	
	private void initView(){
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.business_increase).setOnClickListener(this);
		findViewById(R.id.business_decreased).setOnClickListener(this);
		businessName = (TextView) findViewById(R.id.business_name);
		businessPrice = (TextView) findViewById(R.id.business_price);
		businessPeriod = (TextView) findViewById(R.id.business_period);
		businessExpired = (TextView) findViewById(R.id.business_expired);
		businessAmount = (TextView) findViewById(R.id.business_amount);
		businessBindingNum = (TextView) findViewById(R.id.business_binding_num);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}
	/**
	 * 初始化控件内容
	 */
	private void initData(){
		businessName.setText(bean.getName());
		// The stored price is divided by 100 for display, so 1500 shows as 15元/月.
		businessPrice.setText(bean.getPrice()/100+"元/月");
		businessPeriod.setText(period+"个月");
		businessExpired.setText(calculateData(period));
		// The multiplication comes before the division. For example, 3 months at 1500 gives 4500 /
		// 100 = 45.
		businessAmount.setText("￥"+period*bean.getPrice()/100);
		if(StringUtil.isMobileNumber(role.getPhone())){
			// Keeps the first three digits and everything from index 7 on, so "12345678901" shows
			// as "123****8901". If the phone fails the mobile check, the field keeps its layout
			// text.
			businessBindingNum.setText(role.getPhone().substring(0,3)+"****"+role.getPhone().substring(7));
		}
	}
	
	/**
	 * 计算订购数月之后的日期
	 */
	private String calculateData(int number){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar adds whole months and clamps the day, so day 31 plus one month lands on the
		// last day of a shorter month.
		calendar.add(Calendar.MONTH,number);
		return sdf.format(calendar.getTime());
	}

	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_submit){//提交订单
			// The request goes out before the progress dialog opens. onGetResult closes the dialog
			// when the reply arrives.
			submitOrder();
			DialogUtil.showProgressDialog(this,"正在提交，请稍后");
		}else if(v.getId() == R.id.business_increase){//增加订购期数
			period ++;
			businessPeriod.setText(period+"个月");
			businessExpired.setText(calculateData(period));
			businessAmount.setText("￥"+period*bean.getPrice()/100);
		}else if(v.getId() == R.id.business_decreased){//减少订购期数
			// Keeps period at 1 or more. A tap at 1 changes nothing.
			if(period>1){
				period --;
				businessPeriod.setText(period+"个月");
				businessExpired.setText(calculateData(period));
				businessAmount.setText("￥"+period*bean.getPrice()/100);
			}
		}else if(v.getId() == R.id.btn_back){//返回
			finish();
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	
	private void submitOrder(){
		//创建商品列表
		List<OrderCommodityList> products = new ArrayList<OrderCommodityList>();
		//创建订单商品对象
		OrderCommodityList commodity = new OrderCommodityList();
		commodity.setCommodityID(bean.getBusinessCode());
		// The quantity is the number of months, with the unit fixed at 1.
		commodity.setCommodityNum(period);
		commodity.setUnit(1);
		products.add(commodity);
		// products always holds exactly one commodity here, so the count passed is 1.
		FoundRequestApi.getInstance().submitOrder(this, role.getUserId(), products.size(), role.getAccount(), role.getPhone(), 1, products, this);
	}

	@Override
	public void onGetResult(String requestCode, String errorCode, JSONObject response,int errType)
			throws JSONException {
		try {
			DialogUtil.closeProgressDialog();
			// A non-zero errType or a null response shows the failure toast. A reply with any
			// other cmd only closes the dialog.
			if(errType ==0&&response!=null){
				if("100921".equals(response.getString("cmd"))){
					gotoBrowserActivity(response.getString("url"));
				}
			}else{
				ToastUtil.showToast(mContext, "提交订单失败!");
			}
		} catch (Exception e) {
			ToastUtil.showToast(mContext, "提交订单失败!");
			e.printStackTrace();
		}
	}
	
	private void gotoBrowserActivity(String url){
	   Intent intent = new Intent(this, OnlinePaymentBrowserActivity.class);
	   // The browser activity reads the payment address from the "url" extra.
	   intent.putExtra("url", url);
	   startActivity(intent);
	}

}
