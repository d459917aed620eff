/*
 * Builds exam score queries, cmd 100131 to 100135, and sends all of them to one fixed URL string
 * through the inherited httpRequest, reporting to the caller's IApiCallBack. Unlike
 * ScheduleRequestApi, each method here puts its own fields first and merges ShareData's app info
 * last. So an app info key with the same name as a field overwrites that field. The class keeps
 * one lazily created instance, which getInstance returns on every call.
 */
package cn.teltaren.xxt.http.score;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;

public class ScoreRequestApi extends BaseNetworkRequestApi{

	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static ScoreRequestApi api = null;
	
	private ScoreRequestApi() {
		
	}
	
	public static ScoreRequestApi getInstance(){
		if(null == api){
			api = new ScoreRequestApi();
		}
		
		return api;
	}
	
	
	/**
     * 成绩查询接口, 包含孩子成绩的考试列表、多科成绩、单科成绩
     * @param ctx              上下文
     * @param callBack         ApiCallBack
     * @param type             请求类型
     * @param dt               获取时间 long型
     * @param pullType         拉取类型
     * @param size             获取条数 int型
     * @param categoryIds      考试类型ID
     * @param subjectIds       科目ID
     */
	public void scoreSearch(Context ctx, IApiCallBack callBack,int type,long dt,int pullType,int size,String categoryIds,String subjectIds){
		HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "100131");
        params.put("type", type);
        // dt stays a long and size an int as map values; how they are encoded on the wire is left
        // to httpRequest.
        params.put("dt", dt);
        params.put("pullType", pullType);
        params.put("size", size);
        params.put("categoryIds", categoryIds);
        params.put("subjectIds", subjectIds);
        // getAppInfo receives the cmd read back as the String "100131". Because this merge comes
        // last, any key put above that also appears in the app info is overwritten, cmd included.
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, "http://203.0.113.10/examscore.do?action=index", params, callBack);
	}
	
	/**
     * 搜索条件接口
     */
	public void searchCondition(Context ctx, IApiCallBack callBack,int type){
		HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "100132");
        params.put("type", type);
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, "http://203.0.113.10/examscore.do?action=index", params, callBack);
	}
	
	/**
     * 多科成绩详情
     * @param categoryId           考试类型ID
     * @param examId               考试ID
     */
	public void multiSubjectScoreDetail(Context ctx, IApiCallBack callBack,long categoryId,long examId){
		HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "100133");
        // Both ids are longs here, while singleSubjectScoreDetail takes a long examId but a String
        // subjectId.
        params.put("categoryId", categoryId);
        params.put("examId", examId);
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, "http://203.0.113.10/examscore.do?action=index", params, callBack);
	}
	
	/**
     * 成绩报告单通知
     */
	public void scoreReportNotice(Context ctx, IApiCallBack callBack){
		HashMap<String, Object> params = new HashMap<String, Object>();
        // Carries only the cmd and the app info, with no caller-supplied field.
        params.put("cmd", "100134");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, "http://203.0.113.10/examscore.do?action=index", params, callBack);
	}
	
	/**
     * 单科成绩详情
     * @param examId           考试ID
     * @param subjectId        科目ID
     */
	public void singleSubjectScoreDetail(Context ctx, IApiCallBack callBack,long examId,String subjectId){
		HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "100135");
        params.put("examId", examId);
        params.put("subjectId", subjectId);
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, "http://203.0.113.10/examscore.do?action=index", params, callBack);
	}
	
	/**
	 * 取消网络请求
	 * @param ctx
	 */
	public void CancelRequest(Context ctx){
		httpRequest.CancelRequest(ctx);
	}
}
