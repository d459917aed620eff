/*
 * Sends usage statistics and fetches a word list from the server through one shared request
 * object. getStatisticsApi builds a full event record by hand, adding device, build, channel and
 * login-role fields instead of the ShareData app info, and posts it to the statistics URL.
 * getStatisticsApis posts a batch of records under one key and getSensitivethesaurus asks for the
 * word list; both add the ShareData app info and post to the base URL. getChannelID reads the
 * channel from the app's manifest meta-data.
 */
package cn.teltaren.xxt.http.statistics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.HashMap;
import java.util.List;

public class StatisticsRequestApi extends BaseNetworkRequestApi{

	private StatisticsRequestApi() {
	}

	private static StatisticsRequestApi api = null;

	public static StatisticsRequestApi getInstance() {
		if (api == null) {
			api = new StatisticsRequestApi();
		}
		return api;
	}

	public void getStatisticsApi(Context mContext,
			boolean noUser,int tid,
			String type,String modType,String modCode,int evelType,String extValue,String extValue2,
			IApiCallBack callBack) {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "android");
		params.put("cmd", "50005");
		params.put("type", type);
		params.put("modType", modType);
		params.put("modCode", modCode);
		params.put("eventType", evelType);
		params.put("netType", BaseApplication.NETWORK_TYPE);
		params.put("tid", tid);
		// Both version and apiVersion carry the protocol version from the config.
		params.put("version", ShareData.getInstance().getConfigRead().getProtocolVersion());
		params.put("apiVersion",ShareData.getInstance().getConfigRead().getProtocolVersion());
		params.put("channel", String.valueOf(getChannelID()));
		// The display name sent depends only on whether the configured package name matches this
		// one exact value.
		if("cn.ixmera.xxt.shandong".equals(ShareData.getInstance().getConfigRead().getPkName())){
			params.put("name", "山东和校园");
		}else{
			params.put("name", "爱学网");
		}
		params.put("machineCode", DeviceUtil.getIMEI(mContext));
		params.put("osVersion", Build.VERSION.RELEASE);
		params.put("extValue", extValue);
		params.put("extValue2", extValue2);
		
		// With noUser set, every user field gets a placeholder: -1 for ids and types, 0 for level
		// and empty strings for text, so the record is sent without reading the login role.
		if(noUser){
			params.put("level", 0);
			params.put("session", "");
			params.put("userId", -1);
			params.put("schoolId", -1);
			params.put("area", "");
			params.put("areaAbb", "");
			params.put("userType", -1);
			params.put("joinId", -1);
			params.put("accountId", -1);
			params.put("classId", -1);
			params.put("className", "");
			params.put("gradebank", "");
		}else if(BaseApplication.getRole() != null){
			params.put("level", BaseApplication.getRole().getLevel());
			if(BaseApplication.getSession() == null){
				params.put("session", "");
			}else{
				params.put("session", BaseApplication.getSession());
			}
			params.put("userId", BaseApplication.getRole().getUserId());
			params.put("schoolId", BaseApplication.getRole().getSchoolId());
			// Both area and areaAbb are filled from getAreaAbb, and null text fields from the role
			// are sent as empty strings.
			if(BaseApplication.getRole().getAreaAbb() == null){
				params.put("area", "");
				params.put("areaAbb", "");
			}else{
				params.put("area", BaseApplication.getRole().getAreaAbb());
				params.put("areaAbb", BaseApplication.getRole().getAreaAbb());
			}
			params.put("userType", BaseApplication.getRole().getUserType());
			params.put("joinId", BaseApplication.getRole().getJoinId());
			params.put("accountId", BaseApplication.getRole().getAccountId());
			params.put("classId",BaseApplication.getRole().getClassId());
			if(BaseApplication.getRole().getClassName() == null){
				params.put("className", "");
			}else{
				params.put("className", BaseApplication.getRole().getClassName());
			}
			if(BaseApplication.getRole().getGradebank() == null){
				params.put("gradebank", "");
			}else{
				params.put("gradebank", BaseApplication.getRole().getGradebank());
			}
		}
		LogUtil.showLog(mContext.getClass().getSimpleName(), "分享统计请求发送了");
		httpRequest.requestData(mContext, URLHelper.STATISTICS_URL, params,
				callBack);
	}

	/** 获取特殊词汇 */
	public void getSensitivethesaurus(Context mContext, IApiCallBack callBack) {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "50009");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.BASE_URL, params, callBack);
	}

	public void CancelRequest(Context mContext) {
		httpRequest.CancelRequest(mContext);
	}

	/**
	 * 获取渠道ID
	 */
	private int getChannelID() {
		// Channel 1 is returned when the meta-data bundle is missing or the lookup throws; if the
		// bundle exists but has no CHANNEL_ID entry, Bundle.getInt yields 0 instead.
		int channelid = 1;
		ApplicationInfo appInfo;
		try {
			appInfo = BaseApplication.getAppContext().getPackageManager()
			.getApplicationInfo(BaseApplication.getAppContext().getPackageName(),
		                    PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null){
				channelid = appInfo.metaData.getInt("CHANNEL_ID");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return channelid;
	}
	
	public void getStatisticsApis(Context mContext,List statisticalDatas,IApiCallBack callBack){
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "50010");
		// The list is placed in the map as is, and its element type is not checked here.
		params.put("statisticalDatas", statisticalDatas);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.BASE_URL, params, callBack);
	}

}
