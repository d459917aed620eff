/*
 * Handles taps on CP service entries, either as list rows, as buttons whose tag holds the entry,
 * or as a detail page's experience button. For each entry it chooses between opening the detail
 * screen, opening an in-app browser, logging into an installed app through a server call, or
 * starting an APK download. List mode needs cpList, and detail mode needs the two beans passed to
 * the three-argument constructor. Both click entry points drop fast double taps and then lead to
 * cpLoginProcess, directly or after a server reply. Replies arrive in the inner callback. Screen
 * launches cast the context to Activity.
 */
package cn.teltaren.xxt.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.FoundCpDetailsBean;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.service.APKDownloadService;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CP 列表及按钮点击监听器
 * 
 *
 */
public class StudyCpListViewOnItemClickListener implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	private Context mContext;
	private List<FoundCpBean> cpList;
	private boolean isFromRefreshListView;
	/**
	 * A level of 0 marks a visitor, whom tiyanBtOnClick sends to the login screen.
	 */
	private int userLevel; // 当前身份
	private FoundCpBean mFoundCpBean = null;
	/**
	 * Both beans are set only by the detail constructor and are used when a clicked view carries
	 * no tag.
	 */
	private FoundCpDetailsBean mFoundCpDetailsBean = null;
	/**
	 * 服务详细点击事件
	 * @param context
	 */
	public StudyCpListViewOnItemClickListener(Context context){
		this.mContext = context;
		userLevel = BaseApplication.getRole().getLevel();
	}
	/**
	 * 服务详细点击事件
	 * @param context
	 * @param fcb
	 * @param fdb
	 */
	public StudyCpListViewOnItemClickListener(Context context,FoundCpBean fcb,FoundCpDetailsBean fdb){
		this.mContext = context;
		userLevel = BaseApplication.getRole().getLevel();
		this.mFoundCpBean = fcb;
		this.mFoundCpDetailsBean = fdb;
	}
	/**
	 * 服务列表点击事件
	 * @param context
	 * @param cpList 集合对象
	 * @param isFromRefreshListView 是否来源于列表控件
	 */
	public StudyCpListViewOnItemClickListener(Context context,List<FoundCpBean> cpList,boolean isFromRefreshListView){
		this.mContext = context;
		this.cpList = cpList;
		this.isFromRefreshListView = isFromRefreshListView;
		userLevel = BaseApplication.getRole().getLevel();
	}
	
	
	/**
	 * ListView子项点击事件处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(!BtnClickUtils.isFastDoubleClick()){
			int selectPosition;
			if(isFromRefreshListView){
				// A refreshable list counts a header row, so position 1 maps to cpList index 0.
				selectPosition = position-1;
			}else{
				selectPosition = position;
			}
			
			FoundCpBean mFoundCpBean = cpList.get(selectPosition);
			mFoundCpItemOnclick(mFoundCpBean);
		}
	}

	/**
	 * 按钮点击事件处理
	 */
	@Override
	public void onClick(View v) {
		if(!BtnClickUtils.isFastDoubleClick()){
			mContext.getPackageName();
			// List-row buttons carry their bean as the tag; a null tag means the detail page's
			// experience button.
			FoundCpBean fcb = (FoundCpBean) v.getTag();
			if(fcb!=null){
				this.mFoundCpItemOnclick(fcb);
			}else{
				tiyanBtOnClick(mFoundCpBean, mFoundCpDetailsBean);
			}
		}
	}
	
	
	/**
	 * ListView子项点击
	 * @param fcb
	 */
	public void mFoundCpItemOnclick(FoundCpBean fcb) {
		if(fcb!=null){
			String packageName = mContext.getPackageName();
			int cpType = fcb.getType();
			int isExperience = fcb.getIsPay();
			// isPay is read as the experience flag. For these two packages a value of 1 goes
			// straight to the login process, whatever the user level.
			if(("cn.ixmera.xxt.shandong".equals(packageName)||"cn.teltaren.xxt.hebei".equals(packageName))&&isExperience==1){
					cpLoginProcess(fcb, null);
			}else{ 
				// A signed-in user with isPay 1 or 3 skips the detail screen when the CP is type 1
				// or an installed app of type 4 or 5. For example, level 2 with isPay 0 falls
				// through to the detail screen.
				if(userLevel!=0&&(isExperience==3||isExperience==1)){
					if(cpType==1){
						cpLoginProcess(fcb, null);
						return;
					}
					if(cpType==4||cpType==5){
						if(IntentUtil.haveInstallApp(mContext,
								fcb.getPackagename())
								||IntentUtil.haveInstallApp(mContext,
										fcb.getPackagename())){
							cpLoginProcess(fcb, null);
							return;
						}
					}
				}
				
				Bundle bundle = new Bundle();
				// The detail screen receives the id as a string plus the whole bean.
				bundle.putString("id", String.valueOf(fcb.getId()));
				bundle.putSerializable("object", fcb);
				// One package has its own detail screen; every other package uses the other one.
				if("cn.teltaren.xxt.guangdong".equals(packageName)){
					IntentProjectUtil.startActivityByActionName(
							(Activity) mContext,
							IntentStaticString.GuangdongFoundDetailActivityStr,
							bundle);
				}else{
					IntentProjectUtil.startActivityByActionName(
							(Activity) mContext,
							IntentStaticString.ZheJiangFoundDetailActivityStr,
							bundle);
				}
			}
		}
	}
	
	
	/**
	 *
	 * 注释：体验按钮点击事件
	 */
	private void tiyanBtOnClick(FoundCpBean fcb, FoundCpDetailsBean foundCpDetailsBean) {
		String packageName = mContext.getPackageName();
		// The flag comes from the details bean, so the detail constructor must have supplied it.
		int isExperience = foundCpDetailsBean.getIsPay();
		if (userLevel==0) { // 访客，去登陆
			IntentProjectUtil.startActivityByActionName(
					(Activity) mContext, IntentStaticString.LoginActivityStr);
		} else { 
			// For these packages an entry with isPay 0 is first authorized through experienceCp; a
			// reply with cmd 100911 then re-enters cpLoginProcess with both beans.
			if (("cn.teltaren.xxt.zhejiang".equals(packageName)||"cn.teltaren.xxt.android.teacher".equals(packageName))&&isExperience == 0) { // 可以体验未开通的
				// 接口去检测是否需要验证跳转
				DialogUtil.showProgressDialog(mContext, "正在登录授权...");			
				FoundRequestApi.getInstance().experienceCp(mContext,fcb.getId(),
						new FoundCpBeanItemOnClickIApiCallBack(fcb, foundCpDetailsBean));
			} else {
				cpLoginProcess(fcb, foundCpDetailsBean);
			}
		}
	}

	
	/**
	 * cpLoginProcess APP接口授权验证处理方法
	 * @param fcb
	 */
	public void cpLoginProcess(FoundCpBean fcb,FoundCpDetailsBean fdb){
		if(fcb!=null){
			int cpType = fcb.getType();
			String pakagename;
			// Type 1 opens the browser, types 2, 3 and 6 do nothing, types 4, 5 and 7 go through
			// app handling, and any other type is ignored.
			if(cpType==1){
				this.startFoundBrowserActivity(fcb, cpType);
				return;
			}
			if(cpType==2
					||cpType==3
					||cpType==6){
				return;
			}
			if(cpType==4
					||cpType==5
					||cpType==7){
				pakagename =fcb.getPackagename();
				if(pakagename!=null&&!pakagename.equals("")){
					if(IntentUtil.haveInstallApp(mContext,pakagename)){
							fcb.getStart();
							cpLogin(fcb);
					}else if(IntentUtil.haveInstallApp2(mContext,pakagename)){
						// A match found only by the second install check switches the bean to type
						// 7 before login, and the callback captures that type.
						fcb.setType(7);
						cpLogin(fcb);
					}else{// 需要下载
						String downloadUrl;
						// The details bean's URL takes precedence when one was passed in.
						if(fdb==null){
							downloadUrl = fcb.getUrl();
						}else{
							downloadUrl = fdb.getUrl();
						}
						Intent intent = new Intent(mContext,
								APKDownloadService.class);
						intent.putExtra("downloadUrl", downloadUrl);
						intent.putExtra("apkName", fcb.getName());
						// Stopping first ends any running instance of the download service before
						// it is started with this APK's extras.
						mContext.stopService(intent);
						mContext.startService(intent);
					} 
				} else{
					ToastUtil.showToast(mContext, "packagename error!");
				}
			}
		}
	}
	/**
	 * 
	 * startFoundBrowserActivity 跳转到浏览器
	 * @param fcb
	 * @param cpType
	 */
	private void startFoundBrowserActivity(FoundCpBean fcb,int cpType){
		Bundle bundle = new Bundle();
		bundle.putString("id", fcb.getId());
		bundle.putString("appId", fcb.getAppId());
		bundle.putString("name", fcb.getName());
		bundle.putInt("type", cpType);
		IntentProjectUtil.startActivityByActionName((Activity) mContext,
				IntentStaticString.FoundBrowserActivityStr, bundle);
	}
	
	/**
	 * cpLogin 
	 * @param fcb
	 */
	private void cpLogin(FoundCpBean fcb){
		DialogUtil.showProgressDialog(mContext, "正在登录授权...");
		// Making the dialog cancelable lets the user dismiss the wait before the server replies.
		DialogUtil.setDialogCancelable(true);
		FoundRequestApi.getInstance().AppOnceEnter(mContext, String.valueOf(fcb.getId()),
				fcb.getAppId(), new FoundCpBeanItemOnClickIApiCallBack(fcb));
	}
	/**
	 * FoundCpBeanItemOnClickIApiCallBack
	 * <p>发现页面Item子项回调事件处理</p>
	 *
	 */
	private class FoundCpBeanItemOnClickIApiCallBack implements IApiCallBack{
		/**
		 * These values are copied from the bean when the callback is built, so later changes to
		 * the bean do not reach it.
		 */
		private String pakagename;
		private String startActivity;
		private int type;
		
		private FoundCpBean mFoundCpBean;
		private FoundCpDetailsBean mFoundCpDetailsBean;
		
		
		FoundCpBeanItemOnClickIApiCallBack(FoundCpBean fcb){
			if(fcb.getPackagename()!=null){
				this.pakagename = fcb.getPackagename();
			}else if(fcb.getPackagename()!=null){
				this.pakagename = fcb.getPackagename();
			}
			this.startActivity = fcb.getStart();
			this.type = fcb.getType();
			this.mFoundCpBean = fcb;
		}

		
		FoundCpBeanItemOnClickIApiCallBack(FoundCpBean fcb,
				FoundCpDetailsBean foundCpDetailsBean) {
			if(fcb.getPackagename()!=null){
				this.pakagename = fcb.getPackagename();
			}else if(fcb.getPackagename()!=null){
				this.pakagename = fcb.getPackagename();
			}
			this.startActivity = fcb.getStart();
			this.type = fcb.getType();
			this.mFoundCpBean = fcb;
			this.mFoundCpDetailsBean = foundCpDetailsBean;
		}


		@Override
		public void onGetResult(String url, String cmd,
				JSONObject response, int requestType) {
			// The progress dialog closes on every reply, including failed requests and JSON
			// errors.
			DialogUtil.closeProgressDialog();			
			try{
				// A requestType of 0 means a response arrived, and state 1 means success.
				// Otherwise the server's msg is shown, and other request types show a generic
				// failure toast.
				if(requestType==0){// 后台返回处理结果
					if(response.getInt("state")==1){
						// cmd 10084 carries login data for the CP app, while 100911 confirms an
						// experience authorization.
						if("10084".equals(cmd)){
							IntentUtil.publicFoundCpAppLogin(mContext,
									type, pakagename,
									startActivity, response);
						}else if("100911".equals(cmd)){// 授权成功
							cpLoginProcess(mFoundCpBean, mFoundCpDetailsBean);
						}
					}else{
						ToastUtil.showToast(mContext, response.getString("msg"));
					}
				}else{
					ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
				}
			}catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_request_fail);
			}
		}

	}

}
