/*
 * Wraps the share-document server commands in one shared request object. Each public method builds
 * a fresh parameter map holding a command code and its arguments. It merges in the app info that
 * ShareData returns for that code and hands the map to the inherited httpRequest, which posts it
 * to the share-document URL and reports back through the given callback. CancelRequest forwards to
 * the same httpRequest to cancel requests tied to a context.
 */
package cn.teltaren.xxt.http.sharedoc;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;

public class ShareDocRequestApi extends BaseNetworkRequestApi {

	private ShareDocRequestApi() {

	}

	private static ShareDocRequestApi api = null;

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so all
	 * callers share one httpRequest.
	 */
	public static ShareDocRequestApi getInstance() {
		if (api == null) {
			api = new ShareDocRequestApi();
		}
		return api;
	}

	/**
	 * 分享信息列表
	 */
	public void ShareDocList(Context mContext, IApiCallBack callBack,
			int pulltype, int size, String dt) {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100161");
		params.put("pullType", pulltype);
		params.put("size", size);
		params.put("dt", dt);
		// App info is merged after the request fields, so any key it returns with the same name
		// replaces the value put above.
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.SHARE_DOC_URL, params,
				callBack);
	}

	/**
	 * 单条分享信息内容详情
	 * 
	 * @param mContext
	 * @param callBack
	 * @param id
	 */
	public void ShareDocDetail(Context mContext, IApiCallBack callBack,
			long id) {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100162");
		params.put("id", id);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.SHARE_DOC_URL, params,
				callBack);
	}
	

	/**
	 * 查看状态
	 * 
	 * @param mContext
	 * @param callBack
	 * @param classId
	 * @param id
	 */
	public void ShareDocViewStatus(Context mContext,
			IApiCallBack callBack,long classId,long id) {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100163");
		// Here the app info is merged first and classId and id are put afterwards, so these two
		// values win over any same-named keys from it.
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId",classId);
		params.put("id",id);
		httpRequest.requestData(mContext, URLHelper.SHARE_DOC_URL, params,
				callBack);
	}

	
	/**
	 * 删除分享信息
	 * @param mContext
	 * @param callBack
	 * @param id
	 */
	public void ShareDocDel(Context mContext, IApiCallBack callBack,
			long id) {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100164");
		params.put("id", id);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.SHARE_DOC_URL, params,
				callBack);
	}
	
	
	/**
	 * 分享点击状态
	 */
	public void ShareDocOperationFeedback(Context mContext, IApiCallBack callBack,
			long id,int type,int isGetCent) {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100165");
		params.put("id", id);
		params.put("type", type);
		params.put("isGetCent", isGetCent);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.SHARE_DOC_URL, params,
				callBack);
	}
	

	public void CancelRequest(Context mContext) {
		httpRequest.CancelRequest(mContext);
	}

}
