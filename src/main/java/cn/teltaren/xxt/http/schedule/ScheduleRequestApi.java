/*
 * Builds the request maps for class timetable commands and sends each one through the inherited
 * httpRequest to URLHelper.SCHEDULE_URL, with the result going to the caller's IApiCallBack. Every
 * method first puts its cmd code, then merges the app info that ShareData returns for that code,
 * then adds its own fields. Because of that order, its own keys win over any app info keys with
 * the same name. One instance is created lazily and shared.
 */
package cn.teltaren.xxt.http.schedule;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.schedule.ScheduleListBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleRequestApi extends BaseNetworkRequestApi {

	/**
	 * Holds the one shared instance; it stays null until getInstance is first called.
	 */
	private static ScheduleRequestApi api = null;
	
	public static ScheduleRequestApi getInstance() {
		if (api == null) {
			api = new ScheduleRequestApi();
		}
		return api;
	}
	
	private ScheduleRequestApi() {
		
	}
	
	/**
	 * 更新课程
	 */
	public void updateSchedule(Context ctx,ArrayList<ScheduleListBean> list,final String classId,String timeTableId,final int classCourseId,IApiCallBack callBack){
		HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "100301");
        // getAppInfo is keyed by the cmd just stored, read back as a String. Merging here, before
        // the fields below, lets "classId", "timetable", "id" and "type" replace any app info
        // entries with those names.
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        params.put("classId", classId);
        params.put("timetable", list);
        params.put("id", timeTableId);
        // The int classCourseId is sent under the key "type". The schedule list goes in as one map
        // value under "timetable".
        params.put("type", classCourseId);
		httpRequest.requestData(ctx, URLHelper.SCHEDULE_URL, params, callBack);
	}
	
	/**
	 * 删除课程
	 */
	public void delSchedule(Context ctx,IApiCallBack callBack,final String timeTableId){
		HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "100302");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        params.put("id", timeTableId);
		httpRequest.requestData(ctx, URLHelper.SCHEDULE_URL, params, callBack);
	}
	
	public void requestSchedule(Context ctx,IApiCallBack callBack,final String classId){
		HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "100303");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        params.put("classId", classId);
		httpRequest.requestData(ctx, URLHelper.SCHEDULE_URL, params, callBack);
	}
	
	public void requestScheduleCourses(Context ctx,IApiCallBack callBack,final String classId){
		HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "100304");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        params.put("classId", classId);
		httpRequest.requestData(ctx, URLHelper.SCHEDULE_URL, params, callBack);
	}
	
	public void requestTeacherClass(Context ctx,IApiCallBack callBack){
		HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "100305");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, URLHelper.SCHEDULE_URL, params, callBack);
	}
	
	/**
	 * Hands the context to the inherited httpRequest.CancelRequest; what gets cancelled is decided
	 * there.
	 */
	public void CancelRequest(Context ctx){
		httpRequest.CancelRequest(ctx);
	}
}
