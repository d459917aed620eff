/*
 * Shows business requests for review in two tabs, pending and audited, each with its own ListView
 * and BusinessListGzAdapter. initData(1) redraws the tabs from the lists held now and requests
 * fresh lists; the reply with action "10093" replaces both adapters' contents. The adapters are
 * given mHandler, and a message with what 2 carries an item id in arg1. initData(2) then sends
 * that id with CheckBusyniessShenHe. Its reply, action "10094", shows the server's messages and
 * requests the lists again.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.BusinessListGzAdapter;
import cn.teltaren.xxt.bean.BusynessPassItem;
import cn.teltaren.xxt.bean.GzBusynessList;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.ArrayList;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class BusinessListActivityGz extends XXTBaseActivity implements IApiCallBack {

	private ImageView back;
	private RadioGroup radioGroup;
	RadioButton pending;// 未审核
	RadioButton audited;// 已审核
	private ListView pendingListview;
	private ListView auditedListview;
	private BusinessListGzAdapter pendingadapter;
	private BusinessListGzAdapter auditedadapter;
	/**
	 * The pass list feeds the audited tab and the noPass list feeds the pending tab; each "10093"
	 * reply with both lists present replaces the two references.
	 */
	private ArrayList<BusynessPassItem> mBusynessPassItemlist = new ArrayList<BusynessPassItem>();
	private ArrayList<BusynessPassItem> mBusynessnoPassItemlist = new ArrayList<BusynessPassItem>();
	private TextView emptyTv;
	/**
	 * Last parsed reply; while it is null the tab labels are left unchanged.
	 */
	private GzBusynessList mGzBusynessList;
	
	private Handler mHandler;
	
	
	private LinearLayout linear_no_business_list;

	/**
	 * Item id taken from arg1 of a what-2 message and sent by initData(2).
	 */
	int id_2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.business_list_gz_activity);
		initView();
	}

	/**
	 * Shows the checked tab's list, or the shared empty panel with that tab's own text when its
	 * list is null or empty. It also colours the checked button and underlines it.
	 */
	private void updateRadioButtonView() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		
		Drawable drawablec = mContext.getResources().getDrawable(R.drawable.shape_app_theme_color_line);
		// The underline is half the screen width by 5 px, for example 360 px wide on a 720 px
		// screen.
		drawablec.setBounds(0, 0, width/2, 5);
		
		
		if (pending.isChecked()) {
			auditedListview.setVisibility(View.GONE);
			if (mBusynessnoPassItemlist != null && mBusynessnoPassItemlist.size() > 0) {
				pendingListview.setVisibility(View.VISIBLE);
				linear_no_business_list.setVisibility(View.GONE);
			} else {
				pendingListview.setVisibility(View.GONE);
				linear_no_business_list.setVisibility(View.VISIBLE);
				emptyTv.setText(R.string.business_pending_empty);
			}
			pending.setTextColor(getResources().getColor(R.color.app_theme_color1));
			audited.setTextColor(getResources().getColor(R.color.gray_txt_light_1));
			
			pending.setCompoundDrawables(null, null, null, drawablec);
			audited.setCompoundDrawables(null, null, null, null);
		} else if (audited.isChecked()) {
			pendingListview.setVisibility(View.GONE);
			if (mBusynessPassItemlist != null && mBusynessPassItemlist.size() > 0) {
				auditedListview.setVisibility(View.VISIBLE);
				linear_no_business_list.setVisibility(View.GONE);
			} else {
				auditedListview.setVisibility(View.GONE);
				linear_no_business_list.setVisibility(View.VISIBLE);
				emptyTv.setText(R.string.business_audited_empty);
			}
			audited.setTextColor(getResources().getColor(R.color.app_theme_color1));
			pending.setTextColor(getResources().getColor(R.color.gray_txt_light_1));
			
			audited.setCompoundDrawables(null, null, null, drawablec);
			pending.setCompoundDrawables(null, null, null, null);
		}
		// Counts come from the last reply rather than the adapters; if neither button is checked,
		// only this and the adapter refresh run.
		if(mGzBusynessList!=null){
			if(mGzBusynessList.getPassedItems()!=null){
				audited.setText("已审核("+mGzBusynessList.getPassedItems().size()+")");
			}
			
			if(mGzBusynessList.getNoPassItems()!=null){
				pending.setText("未审核("+mGzBusynessList.getNoPassItems().size()+")");
			}
		}
		
		pendingadapter.notifyDataSetChanged();
		auditedadapter.notifyDataSetChanged();
	}

	private void initView() {
		
		// Created before the adapters because both are given this handler; messages whose what is
		// not 2 are ignored.
		mHandler = new Handler(){
			  @Override
			public void handleMessage(Message msg) {
				if(msg.what == 2){
				  id_2 = msg.arg1;
				  initData(2);
				}
			}
		};
		
		linear_no_business_list = (LinearLayout)findViewById(R.id.linear_no_business_list);
		back = (ImageView) findViewById(R.id.business_gz_btn_back);
		radioGroup = (RadioGroup)findViewById(R.id.business_gz_rg);
		// Registered before pending and audited are looked up, which works because it only fires
		// on a later check change. Both tabs call initData(1), which redraws the view for the new
		// tab from the lists already held and fetches the lists again.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (pending.getId() == checkedId) {
					initData(1);
				} else if (audited.getId() == checkedId) {
					initData(1);
				} 
				
			}
		});
		pending = (RadioButton)findViewById(R.id.business_gz_pending);
		audited = (RadioButton)findViewById(R.id.business_gz_audited);
		emptyTv = (TextView)findViewById(R.id.business_empty);
		pendingListview = (ListView) findViewById(R.id.business_gz_pending_listview);
		auditedListview = (ListView) findViewById(R.id.business_gz_audited_listview);
		// The third argument, 1 for pending and 2 for audited, is the only difference between the
		// two adapters.
		pendingadapter = new BusinessListGzAdapter(BusinessListActivityGz.this,
				this, 1, role.getSubRoleType(),mHandler);
		auditedadapter = new BusinessListGzAdapter(BusinessListActivityGz.this,
				this, 2, role.getSubRoleType(),mHandler);
		pendingListview.setAdapter(pendingadapter);
		auditedListview.setAdapter(auditedadapter);

	}

	
	@Override
	public void onResume() {
		super.onResume();
		// The lists are refetched every time the screen comes to the front; the dialog shown after
		// the call is closed in onGetResult.
		initData(1);
		DialogUtil.showProgressDialog(this, "正在加载...");
	}
	
	final void initData(int id) {

     // Only 1 and 2 do anything. With 1 the view is redrawn from current data before the fresh
     // lists arrive; with 2, id_2 is sent together with the fixed value 1.
     if(id ==1){
    	 updateRadioButtonView();
    	 SettingApi.getInstance().BusyniessShenHe(BusinessListActivityGz.this, this);
     }else if(id == 2){
    	 SettingApi.getInstance().CheckBusyniessShenHe(BusinessListActivityGz.this, this.id_2, 1, BusinessListActivityGz.this);
     }
	}

	@Override
	public void onGetResult(String moudle, String action, JSONObject json,
			int enmuID) {
		DialogUtil.closeProgressDialog();
		// In this class enmuID 1 is the failure case, and every other value is handled as a reply
		// dispatched on action.
		if (enmuID != 1) {
			if (action.equals("10093")) {
				mGzBusynessList = JsonUtil.parseObject(json.toString(),
						GzBusynessList.class);
				// Both lists must be non-null to be taken. Otherwise the adapters keep their old
				// rows, while the code below still decides visibility from the lists held before.
				if(mGzBusynessList!=null && mGzBusynessList.getPassedItems()!=null && mGzBusynessList.getNoPassItems()!=null){
					mBusynessnoPassItemlist = mGzBusynessList.getNoPassItems();
					mBusynessPassItemlist = mGzBusynessList.getPassedItems();
					pendingadapter.clear();
					pendingadapter
							.appendToList(mBusynessnoPassItemlist);
					auditedadapter.clear();
					auditedadapter
							.appendToList(mBusynessPassItemlist);
				}
				
				// Same view selection as updateRadioButtonView, without the colours and underline.
				if (pending.isChecked()) {
					auditedListview.setVisibility(View.GONE);
					if (mBusynessnoPassItemlist != null && mBusynessnoPassItemlist.size() > 0) {
						pendingListview.setVisibility(View.VISIBLE);
						linear_no_business_list.setVisibility(View.GONE);
					} else {
						pendingListview.setVisibility(View.GONE);
						linear_no_business_list.setVisibility(View.VISIBLE);
						emptyTv.setText(R.string.business_pending_empty);
					}
				}else if (audited.isChecked()) {
					pendingListview.setVisibility(View.GONE);
					if (mBusynessPassItemlist != null && mBusynessPassItemlist.size() > 0) {
						auditedListview.setVisibility(View.VISIBLE);
						linear_no_business_list.setVisibility(View.GONE);
					} else {
						auditedListview.setVisibility(View.GONE);
						linear_no_business_list.setVisibility(View.VISIBLE);
						emptyTv.setText(R.string.business_audited_empty);
					}
				}
				
				if(mGzBusynessList!=null){
					if(mGzBusynessList.getPassedItems()!=null){
						audited.setText("已审核("+mGzBusynessList.getPassedItems().size()+")");
					}
					
					if(mGzBusynessList.getNoPassItems()!=null){
						pending.setText("未审核("+mGzBusynessList.getNoPassItems().size()+")");
					}
				}
				
				pendingadapter.notifyDataSetChanged();
				auditedadapter.notifyDataSetChanged();
			} else if (action.equals("10094")) {
				JSONObject jsonObject;
				String msg="";
				String contentMsg="";
				// contentMsg is read first, so if it is missing getString throws and msg is never
				// read. Both then stay empty and no toast appears, but the lists are still
				// refetched.
				try {
					jsonObject = new JSONObject(json.toString());
					contentMsg=jsonObject.getString("contentMsg");
					msg=jsonObject.getString("msg");
				} catch (Exception e) {
				}
                // The updated lists arrive later through a "10093" reply, since this only sends
                // the request.
                initData(1);
                if(msg!=null&&!msg.equals("")){
                	ToastUtil.showToast(mContext, msg);
                }
                if(contentMsg!=null&&!contentMsg.equals("")){
                	ToastUtil.showToast(mContext, contentMsg);
                }
                
			}
		} else {
			ToastUtil.showToast(mContext, "请求失败!");
		}
	}

}
