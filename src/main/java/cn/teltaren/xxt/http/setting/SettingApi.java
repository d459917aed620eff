/*
 * Gathers account, class, student, audit, version, error-log and help-desk requests. Each is built
 * as a HashMap and passed, with the caller's IApiCallBack, to the inherited httpRequest. The
 * target depends on the command: BASE_URL for class, course, version, log and grade lists;
 * BUSINESS_URL for students and audits; CLASSCIRCLE_URL for groups and invitations; HOME_URL for
 * charges; LOGIN_URL for relations; and KEFU_HELP_URL for the question commands. ShareData's app
 * info, looked up by cmd code, is merged into every map. Fields put before that merge can be
 * overwritten by same-named app info keys; fields put after cannot. One lazily created instance is
 * shared.
 */
package cn.teltaren.xxt.http.setting;

import android.content.Context;
import android.text.TextUtils;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;

public class SettingApi extends BaseNetworkRequestApi {
	/**
	 * The single instance; getInstance builds it on first use.
	 */
	private static SettingApi api = null;

	public static SettingApi getInstance() {
		if (api == null) {
			api = new SettingApi();
		}
		return api;
	}

	private SettingApi() {

	}


	/**
	 * 获取当前账号关联的班级列表
	 * 
	 * @param ctx
	 *            上下文
	 * @param callBack
	 *            ApiCallBack http请求结果回调
	 */
	public void getClassList(Context ctx, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "50001");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, URLHelper.BASE_URL, params, callBack);
	}

	/**
	 * 获取当前班级的课程列表
	 * 
	 * @param ctx
	 *            上下文
	 * @param callBack
	 *            ApiCallBack http请求结果回调
	 */
	public void getKechengList(Context ctx, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The cmd depends on the running app. When the context's package name equals the teacher
		// package literal, cmd is "50011"; for any other package name it is "50002". The app info
		// lookup below uses whichever code was chosen.
		if("cn.teltaren.xxt.android.teacher".equals(ctx.getPackageName())){
			params.put("cmd", "50011");
		}else {
			params.put("cmd", "50002");
		}
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, URLHelper.BASE_URL, params, callBack);
	}

	public void getStudentList(Context ctx, int classId, String next, IApiCallBack callBack) {
		HashMap<String, Object>	params = new HashMap<String, Object>();
		// 10085+"" yields the String "10085", so the cmd has the same String form as the other
		// codes and the lookup below gets that text.
		params.put("cmd", 10085+"");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId", classId);
		// The String argument next is sent under the key "keyword".
		params.put("keyword", next);
		httpRequest.requestData(ctx, URLHelper.BUSINESS_URL, params, callBack);
	}
	
	
	public void getAccountGroupList(Context ctx, int classId, IApiCallBack callBack){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100725");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId", classId);
		httpRequest.requestData(ctx, URLHelper.CLASSCIRCLE_URL, params, callBack);
	}
	
	
	public void inviteJoin(Context ctx, int classId, int isInvited, int isNewStudent, String stuPhoneNum, int studentId, String studentName, IApiCallBack callBack){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100724");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		// All six invitation fields are put after the app info merge, so they take precedence over
		// any same-named app info keys.
		params.put("classId", classId);
		params.put("isInvited", isInvited);
		params.put("isNewStudent", isNewStudent);
		params.put("stuPhoneNum", stuPhoneNum);
		params.put("studentId", studentId);
		params.put("studentName", studentName);
		httpRequest.requestData(ctx, URLHelper.CLASSCIRCLE_URL, params, callBack);
	}
	
	
	
	public void checkVersion(Context ctx,String version, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// 50004+"" gives "50004". appVersion is put before the merge, so an app info entry named
		// "appVersion" would replace it.
		params.put("cmd", 50004+"");
		params.put("appVersion", version);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, URLHelper.BASE_URL, params, callBack);
	}
	
	
	public void errLogUpdate(Context ctx,String log,int userID,int type,String deviceName, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "50007");
		params.put("log", log);
		params.put("userId", userID);
		params.put("userType", type);
		// deviceName travels under "area" and userID under "userId". All four fields come before
		// the merge below, so same-named app info keys overwrite them.
		params.put("area", deviceName);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, URLHelper.BASE_URL, params, callBack);
	}
	
	
	/**
	 * 获取审核信息
	 * @param ctx
	 * @param callBack
	 */
	public void BusyniessShenHe(Context ctx, IApiCallBack callBack) {
		HashMap<String, Object>	params = new HashMap<String, Object>();
		params.put("cmd", "10093");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, URLHelper.BUSINESS_URL, params, callBack);
	}
	/**
	 * 审核接口
	 * @param ctx
	 * @param id
	 * @param auditType
	 * @param callBack
	 */
	public void CheckBusyniessShenHe(Context ctx, int id,int auditType,IApiCallBack callBack) {
		HashMap<String, Object>	params = new HashMap<String, Object>();
		params.put("cmd", "10094");
		params.put("auditType", auditType);
		params.put("id", id);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, URLHelper.BUSINESS_URL, params, callBack);
	}
	
	public void callCharges(Context ctx,IApiCallBack callBack) {
		HashMap<String, Object>	params = new HashMap<String, Object>();
		params.put("cmd", "100714");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, URLHelper.HOME_URL, params, callBack);
	}

	public void getGradeClassList(Context ctx, int gradeId,int schoolId,IApiCallBack callBack){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd","50008");
		params.put("gradeId",gradeId);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		// gradeId comes before the app info merge and schoolId after it, so only schoolId is
		// certain to keep the caller's value.
		params.put("schoolId",schoolId);
		httpRequest.requestData(ctx, URLHelper.BASE_URL, params, callBack);
	}
	
	/**
	 * 取消网络请求
	 *
	 * @param ctx
	 */
	public void CancelRequest(Context ctx){
		httpRequest.CancelRequest(ctx);
				
	}


	public void getRelationList(Context context, IApiCallBack callBack){
		HashMap<String,Object> params = new HashMap<>();
		params.put("cmd", "100029");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		// Sends only the cmd and the app info, to LOGIN_URL rather than BASE_URL.
		httpRequest.requestData(context, URLHelper.LOGIN_URL, params, callBack);
	}

	/**
	 * 问题类型请求
	 * @param ctx
	 * @param callBack
	 */
	public void getCustomQuestionCommonHelpList(Context ctx,HashMap page, String content,  IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "11001");
		// The page map is nested as a single value under "page", not merged. content is added only
		// when TextUtils.isEmpty is false, so null or "" leaves the key out.
		params.put("page",page);
		if(!TextUtils.isEmpty(content))
		{	params.put("content",content);}
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, URLHelper.KEFU_HELP_URL, params, callBack);
	}

	public void getMyQuestions(Context ctx, HashMap<String, Object> page, IApiCallBack callBack) {
		// Uses the caller's page map itself rather than a copy. After this call that map also
		// holds "cmd" and the app info entries, and any "cmd" already in it is replaced by
		// "11002".
		HashMap<String, Object> params = page;
		params.put("cmd", "11002");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, URLHelper.KEFU_HELP_URL, params, callBack);
	}
	public void getQuestionDetails(Context ctx, int questionId,  IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "11003");
		params.put("id",questionId);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, URLHelper.KEFU_HELP_URL, params, callBack);
	}
	public void SendMyQuestions(Context ctx,String questionType,  IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The questionType argument is sent as "content", the same key
		// getCustomQuestionCommonHelpList uses for its search text.
		params.put("content",questionType);
		params.put("cmd", "11004");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, URLHelper.KEFU_HELP_URL, params, callBack);
	}
	public void getTransKefu(Context ctx, int qusstionId,  IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<>();
		// The question id goes under "id", as in getQuestionDetails, before the app info merge.
		params.put("id",qusstionId);
		params.put("cmd", "11006");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(ctx, URLHelper.KEFU_HELP_URL, params, callBack);
	}
}
