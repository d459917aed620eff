/*
 * Sends school announcement requests: list, create and delete. Each method fills a new HashMap
 * with a "cmd" code and its fields, merges in ShareData's app info for that cmd, and passes the
 * map to the inherited httpRequest.requestData. That call returns results through the
 * IApiCallBack. Every method posts to URLHelper.SCHOOL_NOITCE_URL, and only the cmd code tells the
 * operations apart.
 */
package cn.teltaren.xxt.http.notice;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;
import java.util.List;

/**
 * 公告通知HTTP接口
 * 
 */
public class SchoolNoticeRequestApi extends BaseNetworkRequestApi {
	private static SchoolNoticeRequestApi api = null;

	/**
	 * Creates the single instance on the first call and returns it afterward.
	 */
	public static SchoolNoticeRequestApi getInstance() {
		if (api == null)
			api = new SchoolNoticeRequestApi();
		return api;
	}

	private SchoolNoticeRequestApi() {
	}

	/**
	 * 获取学校公告
	 * 
	 */
	public void GetSchoolNoticeList(Context context, String dt, int pullType,
			int size, IApiCallBack callback) {
		String url = URLHelper.SCHOOL_NOITCE_URL;
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		// cmd 100101 lists announcements, paged by dt, pullType and size.
		postParams.put("cmd", "100101");
		postParams.put("dt", dt);
		postParams.put("pullType", pullType);
		postParams.put("size", size);
		postParams.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(postParams.get("cmd"))));
		httpRequest.requestData(context, url, postParams, callback);
	}

	/**
	 * 创建公告信息
	 * 
	 */
	public void CreatSchoolNotice(Context context, String content, String gids,
			String title,List<Image> images, IApiCallBack callback) {
		String url = URLHelper.SCHOOL_NOITCE_URL;
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		postParams.put("cmd", "100102");
		// The target groups are sent as one String (gids), and images as a List<Image>.
		postParams.put("gids", gids);
		postParams.put("title", title);
		postParams.put("content", content);
		postParams.put("images", images);
		postParams.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(postParams.get("cmd"))));
		httpRequest.requestData(context, url, postParams, callback);
	}

	/**
	 * 删除公告信息
	 * 
	 */
	public void DelSchoolNotice(Context context, int id, IApiCallBack callback) {
		String url = URLHelper.SCHOOL_NOITCE_URL;
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		// cmd 100103 deletes the announcement with the given int id; no other field is sent.
		postParams.put("cmd", "100103");
		postParams.put("id", id);
		postParams.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(postParams.get("cmd"))));
		httpRequest.requestData(context, url, postParams, callback);
	}

}
