/*
 * Builds one parameter map per home-screen command. Each request method puts a fixed cmd string
 * and its own fields, then merges ShareData's app info looked up by that cmd, then hands the map
 * and callback to the inherited httpRequest's requestData. Most calls go to URLHelper.HOME_URL.
 * The methods taking urltype pick between HOME_URL and HOMEFUJIAN_URL3, and getZhangJiangHomeInfo
 * always uses HOMEFUJIAN_URL3. Callers reach the single instance through getInstance.
 */
package cn.teltaren.xxt.http.home;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.HashMap;

public class HomeRequestApi extends BaseNetworkRequestApi {

	private static final int BUFFER = 1024;

	/**
	 * Lazily created shared instance; getInstance fills it on first use and returns the same
	 * object afterwards.
	 */
	private static HomeRequestApi api = null;

	public static HomeRequestApi getInstance() {

		if (api == null) {
			api = new HomeRequestApi();
		}
		return api;

	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private HomeRequestApi() {
		super();
	}

	/**
	 * 首页广告请求 - 10071
	 * @param mContext
	 * @param urltype
	 *            1、3:HOME_URL; 2:HOMEFUJIAN_URL3
	 * @param dt
	 *            latest advertisement's date
	 * @param type
	 *            advertisement type
	 * @param callBack
	 */
	public void getFujianShouyeAds(Context mContext,int urltype, long dt, int type,
			IApiCallBack callBack) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		// cmd must be in the map before getAppInfo runs, because its string value is read back
		// from the map to choose the app info.
		requestDataMap.put("cmd", "10071");
		requestDataMap.put("dt", dt);
		requestDataMap.put("type", type);
		// putAll runs after the request fields are set, so an app-info entry named dt or type
		// would replace the value put just above.
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		// For these two package names, a role level of 0 sends userId as the string -1. It is put
		// after putAll, so it overrides any userId the app info carried.
		if ("cn.teltaren.xxt.zhejiang".equals(ShareData.getInstance().getConfigRead().getPkName())
				||"cn.teltaren.xxt.android.teacher".equals(ShareData.getInstance().getConfigRead().getPkName())
				) {
			if ( BaseApplication.getRole().getLevel() == 0) {
				requestDataMap.put("userId","-1");
			}
		}

		// urltype 1 and 3 both post to HOME_URL and 2 posts to HOMEFUJIAN_URL3. Any other value
		// builds the map but sends nothing, so the callback is not reached from this method.
		if(urltype == 1){
			httpRequest.requestData(mContext, URLHelper.HOME_URL,
					requestDataMap, callBack);
		}else if(urltype == 2){
			httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL3,
					requestDataMap, callBack);
		}else if(urltype == 3){
			httpRequest.requestData(mContext, URLHelper.HOME_URL,
					requestDataMap, callBack);
		}
	}
	
	/**
	 * 首页点赞与取消请求 - 10072
	 * @param mContext
	 * @param urltype		1:HOME_URL; 2:HOMEFUJIAN_URL3
	 * @param id			 维度id
	 * @param type			类型
	 * @param op			操作（点赞op=1，取消op=0）
	 * @param callBack
	 */
	public void getHomeFavorite(Context mContext,int urltype,int id, int type, int op,
			IApiCallBack callBack) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("cmd", "10072");
		requestDataMap.put("id", id);
		requestDataMap.put("type", type);
		// The op argument (1 to like, 0 to cancel) is stored under the key favorite, not op.
		requestDataMap.put("favorite", op);
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		// Only urltype 1 and 2 send a request; any other value returns without calling
		// httpRequest.
		if(urltype == 1){
			httpRequest.requestData(mContext, URLHelper.HOME_URL,
					requestDataMap, callBack);
		}else if(urltype == 2){
			httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL3,
					requestDataMap, callBack);
		}
	}
	
	/**
	 * 首页咨询上拉、下拉区域数据请求接口 - 10073
	 * @param mContext
	 * @param urltype
	 *            1:HOME_URL; 2:HOMEFUJIAN_URL3
	 * @param dt
	 *            latest item's date
	 * @param pullType
	 *           pullType 
	 * @param size
	 *           每页数据条数
	 * @param callBack
	 */
	public void getFujianHomeZhixun(Context mContext,int urltype, long dt, int pullType, int size, IApiCallBack callBack) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("cmd", "10073");
		requestDataMap.put("dt", dt);
		// pullType and size go out unchanged alongside dt, e.g. dt 0, pullType 1, size 20 produce
		// three entries plus cmd and app info.
		requestDataMap.put("pullType", pullType);
		requestDataMap.put("size", size);
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		// Same routing as getHomeFavorite: 1 goes to HOME_URL, 2 to HOMEFUJIAN_URL3, anything else
		// sends nothing.
		if(urltype == 1){
			httpRequest.requestData(mContext, URLHelper.HOME_URL,
					requestDataMap, callBack);
		}else if(urltype == 2){
			httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL3,
					requestDataMap, callBack);
		}
	}
	
	/**
	 * 首页信息 - 10074
	 * @param mContext
	 * @param callBack
	 */
	public void getZhangJiangHomeInfo(Context mContext,IApiCallBack callBack) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("cmd", "10074");
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		// Unlike the other methods without urltype, this one always targets HOMEFUJIAN_URL3 rather
		// than HOME_URL.
		httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL3,
				requestDataMap, callBack);
	}
	
	
	/**
	 * get extend activity - 10075
	 * @param mContext
	 * @param callBack
	 */
	public void gdExtendActivity(Context mContext, IApiCallBack callBack) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("cmd", "10075");
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}
	
	/**
	 * 活动列表 - 10076
	 * @param mContext
	 * @param callBack
	 */
	public void gdActivityList(Context mContext, IApiCallBack callBack, String dt,int pageSize) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("cmd", "10076");
		// Here dt is a String and pageSize an int, while getNewsList passes both as Strings. The
		// map stores each value in the type it was given, so keep argument types as they are.
		requestDataMap.put("dt", dt);
		requestDataMap.put("pageSize", pageSize);
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}
	
	
	/**
	 * 公告列表  - 10078
	 * @param mContext
	 * @param callBack
	 */
	public void getNewsList(Context mContext, IApiCallBack callBack, String dt,String pageSize) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("cmd", "10078");
		requestDataMap.put("dt", dt);
		requestDataMap.put("pageSize", pageSize);
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}
	
	/**
	 * 公告评论  - 10079
	 * @param mContext
	 * @param callBack
	 */
	public void NewsComment(Context mContext, IApiCallBack callBack, String id,String comment) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("cmd", "10079");
		// id and comment are stored as the Strings passed in; the method does no empty or null
		// check before sending.
		requestDataMap.put("id", id);
		requestDataMap.put("comment", comment);
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}


	/**
	 * 公告评论列表  - 100710
	 * @param mContext
	 * @param callBack
	 */
	public void getNewsCommentList(Context mContext, IApiCallBack callBack, String id,String dt,String pageSizes) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("cmd", "100710");
		requestDataMap.put("id", id);
		requestDataMap.put("dt", dt);
		// The argument pageSizes is stored under the key pageSize, matching the key used by
		// getNewsList.
		requestDataMap.put("pageSize", pageSizes);
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}

	/**
	 * 资讯列表 - 100711
	 * @param mContext
	 * @param callBack
	 */
	public void getNewsZiXunList(Context mContext, IApiCallBack callBack, String id,String dt,String pageSizes) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("cmd", "100711");
		// dt and pageSize are the only request fields; with app info merged after them they follow
		// the same key-override rule as the other commands.
		requestDataMap.put("dt", dt);
		requestDataMap.put("pageSize", pageSizes);
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}

	/**
	 * 问卷列表
	 * @param mContext
	 * @param callBack
	 */
	public void getQuestionnaireList(Context mContext, IApiCallBack callBack, long dt,int pullType,int size) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		// Uses the dt, pullType and size paging fields of getFujianHomeZhixun but takes no
		// urltype, so it always posts to HOME_URL.
		requestDataMap.put("cmd", "100712");
		requestDataMap.put("dt", dt);
		requestDataMap.put("pullType", pullType);
		requestDataMap.put("size", size);
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}

	/**
	 * 表彰记录列表
	 * @param mContext
	 * @param callBack
	 */
	public void getRewardRecordList(Context mContext, IApiCallBack callBack, long dt,int pullType,int size) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		// Same paging fields and target as getQuestionnaireList; only the cmd value differs.
		requestDataMap.put("cmd", "100713");
		requestDataMap.put("dt", dt);
		requestDataMap.put("pullType", pullType);
		requestDataMap.put("size", size);
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}

	/**
	 * 获取学期周数，week大于0时作为type传递
	 * @param mContext
	 * @param callBack
	 */
	public void getTermWeekCount(Context mContext, IApiCallBack callBack, int week) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("cmd", "100715");
		// A type key is added only for week above 0. For example, week 3 sends type 3, while week
		// 0 or a negative week leaves the map with just cmd and app info.
		if (week > 0 ){
			requestDataMap.put("type", week);
		}
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}

	/**
	 * 获取弹窗活动链接
	 * @param mContext
	 * @param callBack
	 */
	public void popActivity(Context mContext, IApiCallBack callBack) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("cmd", "100716");
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}

	/**
	 * 获取Banner背景与活动链接
	 * @param mContext
	 * @param callBack
	 */
	public void getBannerMsg(Context mContext, IApiCallBack callBack) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("cmd", "100717");
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}

	/**
	 * 设置学期周数
	 * @param mContext
	 * @param start
	 * @param end
	 * @param callBack
	 */
	public void setTermWeekCount(Context mContext, IApiCallBack callBack,long start,long end) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("cmd", "100718");
		// start and end are sent as the long values given, with no conversion or ordering check in
		// this method.
		requestDataMap.put("start", start);
		requestDataMap.put("end", end);
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}

	/**
	 * 显示成长助手
	 * @param mContext
	 * @param callBack
	 */
	public void ShowGrowHelper(Context mContext, IApiCallBack callBack) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("cmd", "100719");
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}

	/**
	 * 获取邀请分享内容
	 * @param mContext
	 * @param callBack
	 */
	public void ShareContent(Context mContext, IApiCallBack callBack,long inviteuserid,int inviteusertype) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("cmd", "100720");
		// The lowercase parameters are stored under the camel-case keys inviteUserId and
		// inviteUserType.
		requestDataMap.put("inviteUserId", inviteuserid);
		requestDataMap.put("inviteUserType", inviteusertype);
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}

	/**
	 * 获取爱学网链接
	 * @param mContext
	 * @param callBack
	 */
	public void GetAiXueWangUrl(Context mContext, IApiCallBack callBack) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("cmd", "100721");
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}


	/**
	 * 获取当前关注公众号列表
	 * @param mContext
	 * @param callBack
	 */
	public void getAttentionUrl(Context mContext,int type, IApiCallBack callBack) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		// Uses cmd 100721, the same value as GetAiXueWangUrl, so getAppInfo gets the same key. The
		// added type field is the only difference between the two maps.
		requestDataMap.put("cmd", "100721");
		requestDataMap.put("type",type);
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}

	/**
	 * 获取问题列表
	 * @param mContext
	 * @param callBack
	 */
	public void getCustomQuestionList(Context mContext,long dt,int pulltype, int size, IApiCallBack callBack) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		// The lowercase pulltype argument is stored under the key pullType, the same paging keys
		// used by the other list calls.
		requestDataMap.put("cmd", "100722");
		requestDataMap.put("dt",dt);
		requestDataMap.put("pullType",pulltype);
		requestDataMap.put("size",size);
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}
	/**
	 * 发送自定义问题
	 * @param mContext
	 * @param callBack
	 */
	public void sendCustomQuestion(Context mContext,String question, IApiCallBack callBack) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("cmd", "100723");
		// The question text is sent as passed; the method adds no trimming or length check.
		requestDataMap.put("question",question);
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}

	/**
	 * Passes the context to httpRequest.CancelRequest; which pending requests that affects is
	 * decided there.
	 */
	public void CancelRequest(Context context) {
		httpRequest.CancelRequest(context);
	}

	/**
	 * 获取公共参数
	 * @param mContext
	 * @param callBack
	 */
	public void getPublicParams(Context mContext, IApiCallBack callBack) {
		HashMap<String, Object> requestDataMap = new HashMap<>();
		// Like the other no-argument commands, the map carries only cmd and the app info merged
		// for it.
		requestDataMap.put("cmd", "100726");
		requestDataMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(requestDataMap.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOME_URL,
				requestDataMap, callBack);
	}

}
