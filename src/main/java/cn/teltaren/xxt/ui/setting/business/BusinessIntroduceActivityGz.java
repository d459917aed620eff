/*
 * Shows details of one business passed in the intent under "bean", with the server time under "DT"
 * (0 when absent). calculatedState turns status, pay type and days to expiry into one of four
 * states, which decide whether the hint and the operation button appear. For a status-1 business
 * with pay type 1, it requests order history. onGetResult then lists the first order as text rows
 * built by createOrderInfoSubItem. A second returned order enables the history button, and the
 * operation button opens payment selection.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.BusinessOrderBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.vote.BusinessOrderList;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.DataBaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class BusinessIntroduceActivityGz extends DataBaseActivity implements OnClickListener, IApiCallBack{

	/**
	 * The four values businessState can take. EXPIREING and EXPIRED arise only for pay type 1.
	 */
	private static final int BUSINESS_STATE_AVAILABLE = 0;
	
	private static final int BUSINESS_STATE_OPENED = 1;
	
	private static final int BUSINESS_STATE_EXPIREING = 2;
	
	private static final int BUSINESS_STATE_EXPIRED = 3;
	
	private TextView stateHint = null;
	
	private TextView btnOperation = null;
	
	private ImageView businessIcon = null;
	
	private View orderLayout = null;
	
	private LinearLayout orderInfoLayout = null;
	
	private BusinessBean bean = null;
	
	private Role role;
	
	/**
	 * Server time passed in from the list screen, against which expiry is measured. With the
	 * default 0, any expiry date more than seven days after the epoch counts as opened.
	 */
	private long sysDt = 0;
	
	private int businessState = BUSINESS_STATE_AVAILABLE;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Set only when the history response holds more than one order. It gates opening the full
	 * order list.
	 */
	private boolean hasMoreData = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_introduce);
		
		role = BaseApplication.getRole();
		
		bean = (BusinessBean)getIntent().getSerializableExtra("bean");
		sysDt = getIntent().getLongExtra("DT", 0);

		initViews();
		
		loadData();
	}
	
	private void initViews(){
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		TextView title = (TextView)findViewById(R.id.business_details_title);
		// bean comes only from the intent extra and is read here without a check, so the caller
		// must supply it.
		title.setText(bean.getName());
		
		TextView cpName = (TextView)findViewById(R.id.business_details_cp);
		cpName.setText(bean.getName());	
		
		TextView content = (TextView)findViewById(R.id.business_details_content);
		content.setText(bean.getDesc());
		
		businessIcon = (ImageView)findViewById(R.id.business_details_icon);
		
		View btnOrderHis = findViewById(R.id.btn_order_his);
		btnOrderHis.setOnClickListener(this);
		
		stateHint = (TextView)findViewById(R.id.state_hint);
		
		btnOperation = (TextView)findViewById(R.id.btn_operation);
		btnOperation.setOnClickListener(this);
		
		orderLayout = findViewById(R.id.order_layout);
		
		orderInfoLayout = (LinearLayout)findViewById(R.id.order_info_layout);
	}
	
	private void loadData(){
		imageLoader.displayImage(bean.getIcon(), businessIcon);
		calculatedState();
		// AVAILABLE and OPENED both hide the hint and the button; only EXPIREING and EXPIRED offer
		// the renewal action.
		switch(businessState){
		case BUSINESS_STATE_AVAILABLE:
			stateHint.setVisibility(View.GONE);
			btnOperation.setVisibility(View.GONE);
			break;
		case BUSINESS_STATE_OPENED:
			stateHint.setVisibility(View.GONE);
			btnOperation.setVisibility(View.GONE);
			break;
		case BUSINESS_STATE_EXPIREING:
			btnOperation.setVisibility(View.VISIBLE);
			btnOperation.setText("继续订购");
			stateHint.setVisibility(View.VISIBLE);
			stateHint.setText("*您的业务即将到期，可选择继续订购，保证正常使用");
			break;
		case BUSINESS_STATE_EXPIRED:
			btnOperation.setVisibility(View.VISIBLE);
			btnOperation.setText("立即续费");
			stateHint.setVisibility(View.VISIBLE);
			stateHint.setText("*您的业务已到期，可选择立即续费，保证正常使用");
			break;
		default:
			
			break;
		}
		// When this condition fails, no request is made, onGetResult is never called, and
		// hasMoreData stays false.
		if(businessState != BUSINESS_STATE_AVAILABLE && bean.getPayType() == 1){
			DialogUtil.showProgressDialog(this, "正在加载中...");
			FoundRequestApi.getInstance().orderHistory(this, role.getUserId(), bean.getBusinessCode(), 0, 1, 2, this);
		}
	}
	//计算业务状态
	private void calculatedState(){
		// Uses the same rules as the list rows. A status other than 1 is available and pay type 0
		// is opened. Pay type 1 is split by days to expiry: 7.0 days is expiring, and 0 or less is
		// expired. A status-1 bean with another pay type leaves the field at its initial AVAILABLE
		// value.
		if(bean.getStatus() != 1){
			businessState = BUSINESS_STATE_AVAILABLE;
		}else{
			if(bean.getPayType() == 0){
				businessState = BUSINESS_STATE_OPENED;
			}else if(bean.getPayType() == 1){
				double days = (bean.getExpiredDate() - sysDt) / (1000.0 * 3600.0 * 24.0);
				if(days > 0 && days <= 7){
					businessState = BUSINESS_STATE_EXPIREING;
				}else if(days > 7){
					businessState = BUSINESS_STATE_OPENED;
				}else{
					businessState = BUSINESS_STATE_EXPIRED;
				}
			}
		}
	}
	
	private void showOrderData(BusinessOrderBean order){
		List<String> itemDatas = new ArrayList<String>(); 
		// Type 0 produces four lines and type 1 six. Any other type adds no lines but still
		// reveals the order section.
		if(order.getType() == 0){
			itemDatas.add("支付订单号："+order.getOrderID());
			itemDatas.add("开通日期："+DateUtil.getMillisecondFormatTime(order.getOpenedDate()));
			itemDatas.add("金额："+order.getPrice()+"元/月");
			itemDatas.add("支付方式：手机话费支付");
		}else if(order.getType() == 1){
			itemDatas.add("支付订单号："+order.getOrderID());
			itemDatas.add("订购周期："+order.getPeriod()+"个月");
			itemDatas.add("开通日期："+DateUtil.getMillisecondFormatTime(order.getOpenedDate()));
			itemDatas.add("到期日期："+DateUtil.getMillisecondFormatTime(order.getExpiredDate()));
			itemDatas.add("金额："+order.getPrice()+"元");
			itemDatas.add("支付方式：在线支付");
		}
		for(String item : itemDatas){
			TextView subItem = createOrderInfoSubItem();
			subItem.setText(item);
		}
		orderLayout.setVisibility(View.VISIBLE);
	}
	
	private TextView createOrderInfoSubItem(){
		TextView subItem = new TextView(mContext);
		subItem.setGravity(Gravity.CENTER_VERTICAL);
		subItem.setTextColor(getResources().getColor(R.color.business_4F));
		subItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, DeviceUtil.dip2px(mContext, 8), 0, 0);
		// The view is attached before returning, so callers only set its text. The 8 dp top margin
		// is converted to pixels for the device density.
		orderInfoLayout.addView(subItem, lp);
		return subItem;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_order_his){
			if(hasMoreData){
				Intent intent = new Intent(mContext, BusinessOrderListActivity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}else{
				ToastUtil.showToast(mContext, "无更多记录");
			}
		}else if(id == R.id.btn_operation){
			Intent intent = new Intent(mContext, SelectPaymentActivity.class);
			intent.putExtra("bean", bean);
			startActivity(intent);
		}else if(id == R.id.btn_back){
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	@Override
	public void onGetResult(String method, String result, JSONObject jsonObj,int resultCode) throws JSONException {
		try {
			// Closes the dialog unconditionally, because loadData starts at most one request per
			// screen instance.
			DialogUtil.closeProgressDialog();
			if (resultCode == 0 && jsonObj != null) {
				BusinessOrderList resp = JsonUtil.parseObject(jsonObj.toString(), BusinessOrderList.class);
				// Only the first order is displayed; a second one only marks that the history
				// screen has more to show. An empty list hides the order section.
				if(resp.getItems().size() > 0){
					if(resp.getItems().size() > 1){
						hasMoreData = true;
					}
					BusinessOrderBean order = resp.getItems().get(0);
					showOrderData(order);
				}else{
					orderLayout.setVisibility(View.GONE);
				}
			} else {
				ToastUtil.showToast(mContext, "请求失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
