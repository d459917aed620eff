/*
 * Sends points and gift-exchange commands: each public method puts a "cmd" code and its own
 * arguments into a new HashMap, merges ShareData's app info for that code, and passes the map with
 * its callback to the inherited httpRequest.requestData. Every method except
 * CentsCenterAndGoldBanner posts to URLHelper.CENT_URL, and that one goes to URLHelper.HOME_URL.
 * Method-specific keys are put before the app info merge, so a same-named key in getAppInfo's
 * result would replace them. One lazily created instance is shared, and CancelRequest passes a
 * context on to the same httpRequest.
 */
package cn.teltaren.xxt.http.cents;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;

public class CentsRequestApi extends BaseNetworkRequestApi {

	/**
	 * Null until getInstance first runs, then holds the one instance every caller shares.
	 */
	private static CentsRequestApi api=null;
	
	/**
	 * Creates the instance on the first call and returns the same object on later calls.
	 */
	public static CentsRequestApi getInstance(){
		if(null==api){
			api=new CentsRequestApi();
		}
		return api;
	}
	
	private CentsRequestApi(){
	}
	
	/**
	 * Command 100111 carries only the app info, and the reply arrives through the callback.
	 */
	public void CentSearch(Context mContext,IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100111");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CENT_URL, params, iApiCallBack);
	}

	
	/**
	 * In this signature the callback comes before phone, unlike most methods here. phone is put
	 * before the app info merge, so a "phone" key from getAppInfo would overwrite it.
	 */
	public void BindPhone(Context mContext,IApiCallBack iApiCallBack,String phone) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100112");
		params.put("phone", phone);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CENT_URL, params, iApiCallBack);
	}
	
	
	
	public void CentSearchJx(Context mContext,IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100113");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.CENT_URL, params, iApiCallBack);
	}
	
	
	public void CentsCenter(Context mContext,IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100114");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.CENT_URL, params, iApiCallBack);
	}
	
	
	/**
	 * classId and taskId are boxed to Long and sent with command 100115.
	 */
	public void CentsRecord(Context mContext,long classId,long taskId,IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100115");
		params.put("classId", classId);
		params.put("taskId", taskId);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.CENT_URL, params, iApiCallBack);
	}

	/**
	 * Sends command 100116 with only app info. GoldCentsOneTask below has the same shape with code
	 * 100117.
	 */
	public void GoldCentsEveryDayTask(Context mContext,IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100116");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.CENT_URL, params, iApiCallBack);
	}
	
	public void GoldCentsOneTask(Context mContext,IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100117");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.CENT_URL, params, iApiCallBack);
	}
	
	
	/**
	 * 活动详细说明
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void CentsDetail(Context mContext,long dt,int pullType,long size,IApiCallBack iApiCallBack) {
		// dt, pullType and size are paging values passed through as given. size is a long here,
		// not an int.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100118");
		params.put("dt", dt);
		params.put("pullType", pullType);
		params.put("size", size);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.CENT_URL, params, iApiCallBack);
	}
	
	/**
	 * 获取条件列表数据
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void CentsConditionList(Context mContext,IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100119");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.CENT_URL, params, iApiCallBack);
	}

	
	/**
	 * 积分中心&&金币兑换金币Banner
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void CentsCenterAndGoldBanner(Context mContext,int type,IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Unlike the rest of this class, this request goes to HOME_URL. type is forwarded without
		// any range check.
		params.put("cmd", "10071");
		params.put("type",type);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.HOME_URL, params, iApiCallBack);
	}
	
	

	/**
	 * 礼品列表数据
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void centsGiftList(Context mContext,long dt,int pullType,long size,IApiCallBack iApiCallBack) {
		// Uses the same dt/pullType/size paging keys as CentsDetail, with command 1001110.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "1001110");
		params.put("dt", dt);
		params.put("pullType", pullType);
		params.put("size", size);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.CENT_URL, params, iApiCallBack);
	}
	
	
	/**
	 * 确认兑换
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void centsConfirmExchange(Context mContext,int giftId,IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// giftId is an int here and is boxed to Integer in the map.
		params.put("cmd", "1001111");
		params.put("giftId", giftId);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.CENT_URL, params, iApiCallBack);
	}
	

	/**
	 * 话费兑换
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void centsConfirmGiven(Context mContext,int giftId,int phoneArea,String phone,String verifyCode,IApiCallBack iApiCallBack) {
		// All four user inputs are forwarded without validation. phoneArea is an int, while phone
		// and verifyCode stay strings.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "1001112");
		params.put("giftId", giftId);
		params.put("phoneArea", phoneArea);
		params.put("phone", phone);
		params.put("verifyCode", verifyCode);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.CENT_URL, params, iApiCallBack);
	}
	

	/**
	 * 已兑换礼品
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void centsExchangedGiftList(Context mContext,long dt,int pullType,long size,IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Paging works like centsGiftList; only the command code differs.
		params.put("cmd", "1001113");
		params.put("dt", dt);
		params.put("pullType", pullType);
		params.put("size", size);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.CENT_URL, params, iApiCallBack);
	}
	
	
	/**
	 *积分规则 
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void centsPrincipleList(Context mContext,IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Sends command 1001114 with only the app info.
		params.put("cmd", "1001114");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.CENT_URL, params, iApiCallBack);
	}
	
	
	/**商城活动
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void centsStoreActive(Context mContext,IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Sends command 1001115 with only the app info, to CENT_URL.
		params.put("cmd", "1001115");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.CENT_URL, params, iApiCallBack);
	}
	
	
	
	/**
	 * 根据Context，取消网络请求
	 */

	public void CancelRequest(Context context){
		// Hands the context to httpRequest.CancelRequest, which decides which pending requests
		// stop.
		httpRequest.CancelRequest(context);
	}
}
