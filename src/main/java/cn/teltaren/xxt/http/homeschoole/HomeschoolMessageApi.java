/*
 * Sends home-school requests through the inherited httpRequest of one shared instance.
 * homeschooleMessageMobile takes a caller-built map, adds ShareData's app info for its cmd and
 * posts it to URLHelper.MODULE_URL. growthHelperApi builds a cmd 80004 map and sends it through
 * requestDataForGd to a fixed external address.
 */
package cn.teltaren.xxt.http.homeschoole;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;
import java.util.Map;

public class HomeschoolMessageApi extends BaseNetworkRequestApi {

	private static HomeschoolMessageApi api = null;

	public static HomeschoolMessageApi getInstance() {

		if (api == null) {
			api = new HomeschoolMessageApi();
		}
		return api;

	}

	private HomeschoolMessageApi() {
		super();
	}

	/**
	 * 家校消息请求，附加应用信息后发往MODULE_URL
	 */
	public void homeschooleMessageMobile(Context mContext,
										 Map<String, Object> requestDataMap, IApiCallBack callBack) {
		// A null map becomes empty, so the cmd lookup yields the text null. Otherwise the app info
		// is written into the caller's own map, replacing same-named keys.
		if (requestDataMap == null) {
			requestDataMap = new HashMap<String, Object>();
		}
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(requestDataMap.get("cmd"))));

		httpRequest.requestData(mContext,
				URLHelper.MODULE_URL, requestDataMap, callBack);
	}

	public void growthHelperApi(Context context,String area,int userId,int userType,String province,String gradeBank,IApiCallBack callBack){

		HashMap<String, Object> requestDataMap = new HashMap<>();
		// No app info is merged here, so the map carries only cmd and these five fields.
		requestDataMap.put("cmd", "80004");
		requestDataMap.put("area", area);
		requestDataMap.put("userId", userId);
		requestDataMap.put("userType", userType);
		requestDataMap.put("province", province);
		requestDataMap.put("gradeBank", gradeBank);
		httpRequest.requestDataForGd("http://growth.example/api/access/xxtCycle.do",context,requestDataMap,callBack);
	}

	public void CancelRequest(Context context) {
		httpRequest.CancelRequest(context);
	}
}
