/*
 * Requests the vote list from the server through one shared instance, posting a command code,
 * paging fields and type, plus the ShareData app info, to the vote URL.
 */
package cn.teltaren.xxt.http.vote;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;

public class VoteRequestApi extends BaseNetworkRequestApi {

	private VoteRequestApi() {

	}

	private static VoteRequestApi api = null;
	private static Context mContext = null;

	/**
	 * The context is stored only when the instance is first created; contexts passed on later
	 * calls are ignored, and getVoteList always uses the first one.
	 */
	public static VoteRequestApi getInstance(Context context) {
		if (api == null) {
			api = new VoteRequestApi();
			mContext = context;
		}
		return api;
	}
	
	/**
	 * 获取投票信息列表
	 * @param dt
	 * @param pullType
	 * @param size
	 * @param type
	 * @param callBack
	 */
	public void getVoteList(long dt, int pullType, int size, int type, IApiCallBack callBack) {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100141");
		params.put("dt",dt);
		params.put("pullType",pullType);
		params.put("size",size);
		params.put("type", type);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.VOTE_URL, params, callBack);
	}
	
}
