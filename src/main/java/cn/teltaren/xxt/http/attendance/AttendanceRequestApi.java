package cn.teltaren.xxt.http.attendance;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;

public class AttendanceRequestApi extends BaseNetworkRequestApi {
	
	private static AttendanceRequestApi api = null;

	/**
	 * Lazily creates one instance; not synchronized.
	 */
	public static AttendanceRequestApi getInstance() {
		if (api == null) {
			api = new AttendanceRequestApi();
		}
		return api;
	}

	private AttendanceRequestApi() {
	}

	/**
	 * 老师查看本班考勤情况
	 * 
	 * @param context
	 * @param callBack
	 * @param classId
	 * @param dt
	 */
	public void TeacherAttendanceSearch(Context context, IApiCallBack callBack,long classId, long dt) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100121");
		// Parameters added after getAppInfo overwrite any same-named keys it returns; those added
		// before can be overwritten by it.
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId", classId);
		params.put("dt", dt);
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, params, callBack);
	}
	
	/**
	 * 老师查看学生考勤详情
	 * 
	 * @param context
	 * @param callBack
	 * @param classId
	 * @param dt
	 * @param section
	 */
	public void TeacherAttendanceDetail(Context context, IApiCallBack callBack, long classId, long dt,String section) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100122");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId", classId);
		params.put("dt", dt);
		params.put("section", section);
		httpRequest.requestData(context,URLHelper.ATTENDANCE_URL, params, callBack);
	}
	
	/**
	 * 家长查看学生考勤情况
	 * 
	 * @param context
	 * @param callBack
	 * @param dt
	 */
	public void ParentAttendanceSearch(Context context, IApiCallBack callBack,long dt) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100123");
		params.put("dt", dt);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context,URLHelper.ATTENDANCE_URL, params, callBack);
	}
	
	/**
	 * 老师查看请假列表
	 * @param context
	 * @param callBack
	 * @param type
	 * @param begin
	 * @param end
	 * @param dt
	 * @param pageSize
	 */
   public void TeacherAskLeaveList(Context context, IApiCallBack callBack,int type, long begin,long end, long dt, int pageSize){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100124");
		params.put("type", type);
		params.put("begin", begin);
		params.put("end", end);
		params.put("dt", dt);
		params.put("pageSize", pageSize);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context,URLHelper.ATTENDANCE_URL, params, callBack);
	}
   
   /**
    * 老师批准家长的请假请求 
    * @param context
    * @param callBack
    * @param ids
    * @param type
    */
   public void TeacherPassAskLeave(Context context, IApiCallBack callBack,String ids, int type){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100125");
		// Only the package "teltaren.xxt.gz" sends "type" and "ids"; all others send the ids string
		// as "id" and drop type.
		if("teltaren.xxt.gz".equals(ShareData.getInstance().getConfigRead().getPkName())){
			params.put("type", type);
			params.put("ids", ids);
		}else{
			params.put("id", ids);
		}
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, params, callBack);
	}
   
   /**
    * 家长撤销请假请求 
    * @param context
    * @param callBack
    * @param id
    */
   public void ParentCancleAskLeave(Context context, IApiCallBack callBack, int id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100126");
		params.put("id", id);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, params, callBack);
	}
   
   /**
    * 家长请假
    * @param context
    * @param callBack
    * @param content
    * @param pwd
    * @param startDt
    * @param endDt
    */
   public void ParentLaunchAskLeave(Context context, IApiCallBack callBack, String content, String pwd,long startDt, long endDt){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100127");
		params.put("content",content);
		params.put("pwd", pwd);
		params.put("startdt", startDt);
		params.put("enddt", endDt);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, params, callBack);
	}
   
   /**
    * 老师代家长请假
    * @param context
    * @param callBack
    * @param cid
    * @param content
    * @param startDt
    * @param endDt
    * @param userIds
    */
   public void TeacherHelpAskLeave(Context context, IApiCallBack callBack, String cid, String content, long startDt, long endDt, String userIds) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100128");
		params.put("cid", cid);
		params.put("content", content);
		params.put("startdt", startDt);
		params.put("enddt", endDt);
		params.put("userIds", userIds);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, params, callBack);
	}
   
   /**
    * 用于显示请假页面，判断老师是否是班主任
    * 
    * @param context
    * @param callBack
    */
   public void getClassTeacherManageClassId(Context context,IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100129");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, params, callBack);
	}
   
   /**
    * 家长查看学生的考勤状态
    * @param context
    * @param callBack
    * @param dt
    * @param type
    */
   public void getParentAttendanceStatus(Context context,IApiCallBack callBack,long dt, int type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "1001214");
		params.put("dt", dt);
		params.put("type", type);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, params, callBack);
	}
   
   
   /**
    * getAppInfo gets this request's cmd "100121411"; the userId and userType put after it
    * replace the ones it returned.
    */
   public void getAttendanceStatus(Context context, IApiCallBack callBack,long dt, int type, long userId, int userType) {
	   HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100121411");
	   params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("dt", dt);
		params.put("type", type);
		params.put("userId", userId);
		params.put("userType", userType);
		
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, params, callBack);
	}
   
   /**
    * 家长查看学生考勤状态
    * @param context
    * @param callBack
    * @param classId
    */
   public void getParentAttendanceStatus(Context context, IApiCallBack callBack, int classId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "1001213");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId", classId);
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, params, callBack);
	}
   
   /**
    * 教师查看学生考勤状态概览
    * @param context
    * @param callBack
    * @param classId
    * @param dt
    */
   public void getStudentAttendanceStatus(Context context, IApiCallBack callBack, long classId, long dt) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "1001215");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("dt", dt); // 时间戳
		params.put("classId", classId); // 班级Id
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, params, callBack);
	}
   
   /**
    * 教师查看学生考勤状态
    * @param context
    * @param callBack
    * @param section
    * @param type
    * @param dt
    * @param classId
    */
   public void getTeacherAttendanceDetailStatus(Context context,IApiCallBack callBack, int section, int type,long dt, int classId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "1001211");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("dt", dt);
		params.put("section", section);
		params.put("type", type);
		params.put("classId", classId);
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, params, callBack);
	}
   
   /**
    * 教师查看学生考勤详情, 获取所有section
    * @param context
    * @param callBack
    * @param classId
    * @param dt
    * @param goOrLeave 1=签到,0=签退
    * @param section
    */
   public void getTeacherAttendanceDetailOfZJ(Context context,IApiCallBack callBack,long classId, long dt, int goOrLeave, int section) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Shares cmd "1001211" with getTeacherAttendanceDetailStatus but sends "goOrLeave" in
		// place of "type".
		params.put("cmd", "1001211");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("dt", dt); // 时间戳
		params.put("goOrLeave", goOrLeave); // 1=签到，0=签退
		params.put("section", section);
		params.put("classId", classId);
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, params, callBack);
	}
   
   /**
    * 家长查看学生的考勤详情
    * @param context
    * @param callBack
    * @param stuId
    * @param type
    */
   public void getStudentAttendanceDetail(Context context,IApiCallBack callBack,int stuId, int type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "1001212");
		params.put("stuId", stuId);
		params.put("type", type);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, params, callBack);
	}
   
   /**
    * 教学通老师查看学生本周考勤状态
    * 
    * @param context
    * @param callBack
    * @param classId
    * @param dt
    */
   public void getJXTeacherAttendanceStatus(Context context,IApiCallBack callBack,long classId, long dt) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "1001216");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId", classId); // 班级Id
		params.put("dt", dt); // 时间戳
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, params, callBack);
	}
   
   public void getStudentAttendanceAbnormal(Context context,IApiCallBack callBack,long classId, long dt) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "1001217");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId", classId); // 班级ID
		params.put("dt", dt);
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, params, callBack);
	}
   
   /**
    * 教学通老师查看某班本周考勤状态
    * @param context
    * @param callBack
    * @param classId
    * @param dt
    */
   public void getJXStudentAttendance(Context context,IApiCallBack callBack,int classId, long dt) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "1001218");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId", classId); // 班级ID
		params.put("dt", dt);
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, params, callBack);
	}
	
	/**
	 * Cancels pending requests tied to this context on the shared httpRequest, which covers every
	 * API class using it.
	 */
	public void CancelRequest(Context context) {
		httpRequest.CancelRequest(context);
	}
}
