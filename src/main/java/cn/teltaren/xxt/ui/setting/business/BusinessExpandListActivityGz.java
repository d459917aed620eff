/*
 * Shows a two-page pager of business items for the current role, split by status into opened
 * (status 1) and available (any other status). Each onResume requests the list through
 * FoundRequestApi with this activity as the callback. onGetResult stores the server time "dt",
 * refills the two shared lists and rebuilds both list adapters. The radio group and the pager keep
 * each other in step: page 0 goes with the available button and page 1 with the opened button.
 * Tapping a row opens the introduction screen with the bean and server time, and tapping a row's
 * button opens payment selection.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.BusinessListBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class BusinessExpandListActivityGz extends XXTBaseActivity implements OnClickListener, OnCheckedChangeListener, IApiCallBack{
	Context mContext = null;
	
	private ViewPager mViewPager = null;
	
	private ListView abListView = null;
	
	private ListView obListView = null;
	
	private RadioGroup mRadioGroup = null;
	
	RadioButton rbAvailable = null;
	
	RadioButton rbOpened = null;
	
	private BusinessAdapter abListViewAdapter = null;
	
	private BusinessAdapter obListViewAdapter = null;
	
	/**
	 * Guards against a second request while one is in flight, since onResume fires on every return
	 * to this screen. It is set in loadBusnessList and cleared only in onGetResult.
	 */
	private boolean loading = false;
	
	private Role role;
	
	/**
	 * Server time in milliseconds from the last list response. Rows and the introduction screen
	 * measure expiry against it instead of the device clock. It stays 0 until a response arrives.
	 */
	long sysDt = 0;
	
	/**
	 * Both lists are filled in place and handed by reference to the adapters and the click
	 * listeners, so a row position indexes the same list the row was drawn from.
	 */
	List<BusinessBean> availableBusiness = new ArrayList<BusinessBean>();
	
	List<BusinessBean> openedBusiness = new ArrayList<BusinessBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_business_expand_gz);
		
		initView();
		
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so a business opened or renewed on a later screen shows its new
		// state on return.
		loadBusnessList();
	}

	private void initView(){
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		mRadioGroup = (RadioGroup)findViewById(R.id.homework_report_radiogroup);
		mRadioGroup.setOnCheckedChangeListener(this);
		rbAvailable = (RadioButton)findViewById(R.id.business_available);
		rbOpened = (RadioButton)findViewById(R.id.business_opened);
		
		mViewPager = (ViewPager)findViewById(R.id.business_list_panel);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int index) {
				// Mirrors swipes onto the radio group. Checking a button that is already checked
				// does not fire the group listener again, so this listener and onCheckedChanged do
				// not loop.
				if(index == 0){
					rbAvailable.setChecked(true);
				}else if(index == 1){
					rbOpened.setChecked(true);
				}
			}
		});
		
		// The two list views are built in code and held by the pager adapter for the life of the
		// activity. Their adapters are attached later, in loadData.
		abListView = new ListView(mContext);
		abListView.setOnItemClickListener(abItemClickListener);
		
		obListView = new ListView(mContext);
		obListView.setOnItemClickListener(obItemClickListener);
		
		List<View> listViews = new ArrayList<View>();
		listViews.add(abListView);
		listViews.add(obListView);
		BusinessPagerAdapter pagerAdapter = new BusinessPagerAdapter(listViews);
		mViewPager.setAdapter(pagerAdapter);
	}
	
	private void initData(){
		// role must be set before onResume calls loadBusnessList, which reads its user id.
		role = BaseApplication.getRole();
	}
	
	private void loadBusnessList() {
		if (!loading) {
			loading = true;
			DialogUtil.showProgressDialog(this, "正在加载中...");
			FoundRequestApi.getInstance().BusinessList(
					this,String.valueOf(role.getUserId()),this);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_back){
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	
	private OnItemClickListener abItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			BusinessBean bean = availableBusiness.get(position);
			Intent intent = new Intent(mContext, BusinessIntroduceActivityGz.class);
			intent.putExtra("bean", bean);
			intent.putExtra("DT", sysDt);
			startActivity(intent);
		}
	};
	
	private OnItemClickListener obItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			BusinessBean bean = openedBusiness.get(position);
			Intent intent = new Intent(mContext, BusinessIntroduceActivityGz.class);
			intent.putExtra("bean", bean);
			intent.putExtra("DT",sysDt);
			startActivity(intent);
		}
	};

	@Override
	public void onGetResult(String method, String result, JSONObject jsonObj,
			int resultCode) throws JSONException {
		try {
			if (loading) {
				loading = false;
				DialogUtil.closeProgressDialog();
			}
			if (resultCode == 0 && jsonObj != null) {
				// Read before parsing. If "dt" is absent, getLong throws, the catch below swallows
				// it, and both lists keep their previous contents.
				sysDt = jsonObj.getLong("dt");
				BusinessListBean resp = JsonUtil.parseObject(
						jsonObj.toString(), BusinessListBean.class);
				// A null item list leaves the old lists untouched and only shows a toast. An empty
				// but present list clears both pages.
				if(resp != null && resp.getItems() != null){
					availableBusiness.clear();
					openedBusiness.clear();
					for(BusinessBean business : resp.getItems()){
						// Status 1 goes to the opened page; every other status value, including
						// unknown ones, lands on the available page.
						if(business.getStatus() == 1){
							openedBusiness.add(business);
						}else{
							availableBusiness.add(business);
						}
					}
					loadData();
				}else{
					ToastUtil.showToast(mContext, "没有可用的业务");
				}
			} else {
				ToastUtil.showToast(mContext, "请求失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadData(){
		// New adapters are created on each response rather than notified, which also resets each
		// list's scroll position.
		abListViewAdapter = new BusinessAdapter(availableBusiness);
		abListView.setAdapter(abListViewAdapter);
		
		obListViewAdapter = new BusinessAdapter(openedBusiness);
		obListView.setAdapter(obListViewAdapter);
	}
	
	class BusinessAdapter extends BaseAdapter{
		private List<BusinessBean> businessList = null;
		
		private ImageLoader imageLoader = ImageLoader.getInstance();
		
		public BusinessAdapter(List<BusinessBean> businessList){
			this.businessList = businessList;
		}
		
		@Override
		public int getCount() {
			return this.businessList == null ? 0 : this.businessList.size();
		}

		@Override
		public BusinessBean getItem(int position) {
			return businessList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Inflates a row and caches its child views in a ViewHolder only when no recycled view
			// is given; recycled rows reuse the tag set here.
			if (v == null) {
				LayoutInflater li;
				li = LayoutInflater.from(mContext);
				v = li.inflate(R.layout.item_business, null);
				
				ViewHolder holder = new ViewHolder();
				holder.icon = (ImageView)v.findViewById(R.id.iv_img);
				holder.name = (TextView)v.findViewById(R.id.tv_app_name);
				holder.price = (TextView)v.findViewById(R.id.tv_price);
				holder.introduce1 = (TextView)v.findViewById(R.id.tv_introduce1);
				holder.introduce2 = (TextView)v.findViewById(R.id.tv_introduce2);
				holder.state = (Button)v.findViewById(R.id.but_state);
				
				v.setTag(holder);
			}
			ViewHolder holder = (ViewHolder)v.getTag();
			// a recycled row may still carry a disabled button
			holder.state.setEnabled(true);

			final BusinessBean item = this.getItem(position);
			
			imageLoader.displayImage(item.getIcon(), holder.icon);
			
			holder.name.setText(item.getName());
			
			// The raw price is divided by 100 before the monthly unit is appended.
			holder.price.setText(item.getPrice()/100+"元/月");
			
			if(item.getStatus() != 1){
				holder.introduce1.setText(item.getDesc());
				holder.introduce2.setVisibility(View.GONE);
				holder.state.setText("马上开通");
			}else{
				// Remaining time in days as a fraction. An expiry 3 days (259,200,000 ms) after
				// sysDt gives 3.0, and an expiry already past gives a negative value.
				double days = (item.getExpiredDate() - sysDt) / (1000.0 * 3600.0 * 24.0);

				// Pay type 0 rows show months used and the open date, with a disabled button.
				// Other pay types show the expiry date and a button chosen by the days left.
				if(item.getPayType() == 0){
					holder.introduce1.setVisibility(View.VISIBLE);
					holder.introduce1.setText("已使用"+item.getUsedMonth()+"个月");
					String openTimeStr = DateUtil.getMillisecondFormatTime(item.getOpenedDate());
					holder.introduce2.setVisibility(View.VISIBLE);
					holder.introduce2.setText("开通时间："+openTimeStr);
					holder.state.setText("使用中");
					holder.state.setEnabled(false);
					holder.state.setBackgroundResource(R.drawable.bg_corners_purple);
				}else{
					holder.introduce2.setVisibility(View.GONE);
					String openTimeStr = DateUtil.getMillisecondFormatTime(item.getExpiredDate());
					holder.introduce1.setVisibility(View.VISIBLE);
					holder.introduce1.setText("到期时间："+openTimeStr);
					// The boundaries are exclusive at 0 and inclusive at 7: 7.0 days still counts
					// as expiring, 7.01 as in use, and 0 or less as needing renewal.
					if(days > 0 && days <= 7){
						holder.state.setText("即将到期");
						holder.state.setBackgroundResource(R.drawable.bg_corners_yellow);
					}else if(days > 7){
						holder.state.setText("使用中");
						holder.state.setEnabled(false);
						holder.state.setBackgroundResource(R.drawable.bg_corners_purple);
					}else{
						holder.state.setText("立即续费");
						holder.state.setBackgroundResource(R.drawable.bg_corners_orange);
					}
				}
			}
			
			// A new listener is bound on every call, so a recycled button always refers to the
			// current row's item. A disabled button does not receive clicks.
			holder.state.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, SelectPaymentActivity.class);
					intent.putExtra("bean", item);
					startActivity(intent);
				}
			});
			return v;
		}
		
	    private class ViewHolder{
	    	public ImageView icon;
	    	public TextView name;
	    	public TextView price;
	    	public TextView introduce1;
	    	public TextView introduce2;
	    	public Button state;
	    }
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId == rbAvailable.getId()){
			// Switches page only when the pager already holds the target page as a child. Before
			// the pager has populated, the child count can be lower and the call is skipped.
			if(mViewPager.getChildCount() > 0){
				mViewPager.setCurrentItem(0);
			}
		}else if(checkedId == rbOpened.getId()){
			if(mViewPager.getChildCount() > 1){
				mViewPager.setCurrentItem(1);
			}
		}
	}
	
	/**
	 * Serves a fixed list of prebuilt views. instantiateItem attaches the view at a position and
	 * returns that view as its own key, which is why isViewFromObject compares by identity;
	 * destroyItem detaches the same view.
	 */
	private class BusinessPagerAdapter extends PagerAdapter{
		List<View> views = null;
		
		public BusinessPagerAdapter(List<View> views){
			this.views = views;
		}
		
		@Override
		public int getCount() {
			return this.views == null ? 0 : this.views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(android.view.ViewGroup container, int position, Object object) {
			ViewGroup vp = (ViewGroup) container;
			View view = views.get(position);
			vp.removeView(view);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewGroup vp = (ViewGroup) container;
			View view = views.get(position);
			vp.addView(view);
			return view;
		}
	}
}
