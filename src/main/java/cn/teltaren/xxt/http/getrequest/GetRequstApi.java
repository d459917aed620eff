/*
 * Singleton wrapper that passes caller-built parameter maps to the inherited httpRequest's
 * getRequest. The map is either first merged with ShareData's app info for its cmd value, or sent
 * as given. CancelRequest forwards a context to httpRequest for cancellation.
 */
package cn.teltaren.xxt.http.getrequest;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;
import java.util.Map;

public class GetRequstApi extends BaseNetworkRequestApi {

	/**
	 * Created lazily by getInstance on first call and returned on every later call.
	 */
	private static GetRequstApi api = null;

	public static GetRequstApi getInstance() {

		if (api == null) {
			api = new GetRequstApi();
		}
		return api;

	}

	private GetRequstApi() {
		super();
	}

	public void getQequest(Context context, String URL,
						   Map<String, Object> requestDataMap,
			IApiCallBack callBack) {

		// A null map becomes an empty one, so the cmd lookup below reads null and String.valueOf
		// turns it into the text null before getAppInfo sees it.
		if (requestDataMap == null) {
			requestDataMap = new HashMap<String, Object>();
		}
		// The app info is written into the caller's own map, and any app-info key with the same
		// name as a caller key replaces the caller's value.
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String .valueOf(requestDataMap.get("cmd"))));
		httpRequest.getRequest(context, URL, requestDataMap, callBack);
	}

	/**
	 * 不附加应用信息的请求
	 */
	public void getQequestNoData(Context context, String URL,
			Map<String, Object> requestDataMap, IApiCallBack callBack) {
		if (requestDataMap == null) {
			requestDataMap = new HashMap<String, Object>();
		}
		httpRequest.getRequest(context, URL, requestDataMap, callBack);
	}

	public void CancelRequest(Context context) {
		httpRequest.CancelRequest(context);
	}

}
