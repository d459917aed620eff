package cn.teltaren.xxt.http.homework;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.BaseBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作业模块接口处理类
 */

public class HomeWorkRequestApi extends BaseNetworkRequestApi {
	/**
	 * Lazily created on first call to getInstance. There is no synchronization, so two threads
	 * that call it first at the same moment can each build their own instance.
	 */
	private static HomeWorkRequestApi api = null;
	public static HomeWorkRequestApi getInstance(){
		if(api==null){
			api=new HomeWorkRequestApi();
		}
		return api;
	}
	
	/**
	 * Private so that callers go through getInstance and share the httpRequest inherited from
	 * BaseNetworkRequestApi.
	 */
	private HomeWorkRequestApi(){

	}
	
	/**
	 * 请求作业数据的共用方法
	 * @param context 上下文
	 * @param params  请求参数
	 * @param callBack
	 */
	public void homeworkMobile(Context context , Map<String , Object> params , IApiCallBack callBack){
		// A fresh map is built per request, so the caller's params map is never modified.
		Map<String , Object> paramsMap = new HashMap<String ,Object>();
		// The app info is looked up by the "cmd" value. When params is null, String.valueOf turns
		// the null into the text "null", and that text is passed instead of a command.
		paramsMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params != null ? params.get("cmd") : null)));
		// Caller params are added after the app info, so any key present in both takes the
		// caller's value.
		if(params!=null){
			paramsMap.putAll(params);
		}
		
		// Every homework command goes to the same HOMEWORK_URL. The "cmd" entry alone tells the
		// server which operation to run.
		httpRequest.requestData(context, URLHelper.HOMEWORK_URL, paramsMap, callBack);
	}

	/**
	 * 私有作业列表
	 * @param context 上下文
	 * @param dt 若version=0， 默认为当前时间戳。若version=1，则为上次数据更新的最新时间。下拉加载则使用这一次请求到的最后一条作业的发布时间，上拉刷新则用上一次请求中的最新时间加一。
	 * @param pullType 0:服务器得到dt使用sql的 “<=”（下拉刷新） 1:服务器得到dt使用sql的 “>”（上拉拉取）
	 * @param size  每页数量
	 * @param callBack
	 */
	public void HomeworkList(Context context , long dt , int pullType , int size, IApiCallBack callBack){

		// dt and pullType work as a cursor. With pullType 0 the server matches rows with time <=
		// dt, and with pullType 1 it matches rows with time > dt. The next page reuses a dt taken
		// from the previous response.
		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "10061");
		params.put("dt", dt);
		params.put("pullType", pullType);
		params.put("size", size);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 群组作业列表
	 * @param context 上下文
	 * @param classId  班级id
	 * @param subjectId 作业科目id
	 * @param dt 若version=0， 默认为当前时间戳。若version=1，则为上次数据更新的最新时间。下拉加载则使用这一次请求到的最后一条作业的发布时间，上拉刷新则用上一次请求中的最新时间加一。
	 * @param pullType 0:服务器得到dt使用sql的 “<=”（下拉刷新） 1:服务器得到dt使用sql的 “>”（上拉拉取）
	 * @param size  每页数量
	 * @param keyword 搜索关键字
	 * @param callBack
	 */
	public void HomeworkLibraryList(Context context , int classId , int subjectId , long dt , int pullType , int size , String keyword, IApiCallBack callBack){
		

		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "10062");
		params.put("classId", classId);
		params.put("subjectId", subjectId);
		params.put("dt", dt);
		params.put("pullType", pullType);
		params.put("size", size);
		// keyword is put into the map even when it is null. How a null value is encoded depends on
		// httpRequest.
		params.put("keyword", keyword);
		this.homeworkMobile(context, params, callBack);
	}
	
	/**
	 * 作业接收情况列表
	 * @param context 上下文
	 * @param homeworkId  作业id
	 * @param callBack
	 */
	public void HomeworkCheckList(Context context , long homeworkId , IApiCallBack callBack){


		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "10063");
		params.put("homeworkId", homeworkId);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 作业完成情况列表
	 * @param context 上下文
	 * @param homeworkId 作业id
	 * @param callBack
	 */
	public void HomeworkCompleteSituation(Context context , long homeworkId,IApiCallBack callBack){


		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "10064");
		params.put("homeworkId", homeworkId);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 用户评论列表
	 * @param context 上下文
	 * @param homeworkId 作业id
	 * @param dt 若version=0， 默认为当前时间戳。若version=1，则为上次数据更新的最新时间。下拉加载则使用这一次请求到的最后一条作业的发布时间，上拉刷新则用上一次请求中的最新时间加一。
	 * @param pullType 0:服务器得到dt使用sql的 “<=”（下拉刷新） 1:服务器得到dt使用sql的 “>”（上拉拉取）
	 * @param size  每页数量
	 * @param callBack
	 */
	public void HomeworkComment(Context context , long homeworkId , String dt , int pullType , int size ,IApiCallBack callBack){

		
		// Unlike the other paged lists, dt here is passed as a String, not a long.
		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "10065");
		params.put("homeworkId", homeworkId);
		params.put("dt", dt);
		params.put("pullType", pullType);
		params.put("size", size);
		
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 提交评论
	 * @param context 上下文
	 * @param homeworkId 作业id
	 * @param commentId 目标作业评论id
	 * @param content 评论文字内容
	 * @param images 评论图片列表
	 * @param audios 评论音频列表
	 * @param callBack
	 */
	public void HomeworkPostComment(Context context , long homeworkId ,long commentId, String content 
			, List<Image> images , List<Audio> audios, IApiCallBack callBack){

		
		// commentId names the target comment, which makes this call usable for a reply.
		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "10066");
		params.put("homeworkId", homeworkId);
		params.put("commentId", commentId);
		params.put("content", content);
		// The Image list is placed in the map as is. Its serialization is left to httpRequest.
		params.put("images", images);
		params.put("audios" , audios);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 删除评论
	 * @param context 上下文
	 * @param homeworkId 作业id
	 * @param commentId 目标作业评论id
	 * @param callBack
	 */
	public void HomeworkDeleteComment(Context context , long homeworkId ,long commentId , IApiCallBack callBack){

	
		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "10067");
		params.put("homeworkId", homeworkId);
		params.put("commentId", commentId);

		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 赞/取消赞(家长端专用)
	 * @param context 上下文
	 * @param homeworkId 作业id
	 * @param commentId 目标作业评论id
	 * @param like 0:取消赞 1:点赞
	 * @param callBack
	 */
	public void HomeworkPraise(Context context , long homeworkId ,long commentId , int like , IApiCallBack callBack){

		
		// like takes 0 to unpraise and 1 to praise.
		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "10068");
		params.put("homeworkId", homeworkId);
		params.put("commentId", commentId);
		params.put("like" , like);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 提交作业（学生端/老师端）
	 * @param context 上下文
	 * @param type 作业类型-1:私有作业 0定时作业
	 * @param syncCircle 是否同步到圈子
	 * @param subjectId 发布此作业的科目ID,例如：数学作业
	 * @param classIds 班级id , 多个班级用","分隔
	 * @param lastDt 作业截至时间
	 * @param content 作业内容 文字
	 * @param smsEnable 短信标志 ，发布私有作业必定为1
	 * @param smsContent 短信模板序号
	 * @param sign 学生端的电子签章(家长端专用) (选传)
	 * @param require 作业是否需要提交 0-(默认)需要, 1-不需要
	 * @param withoutSchoolSign 可选 是否去掉校讯通的水印
	 * @param images 作业图片列表 缩略图（选传）
	 * @param audios 附件音频列表
	 * @param  msgSendType 作业推送消息的渠道类型,位表示 短信:1 普通消息:1<<1 通知:1<<2 , 可叠加; 小于0时不传
	 * @param callBack
	 */
	public void PostHomework(Context context , int type ,int syncCircle , int subjectId , String classIds , long lastDt 
								, String content , int smsEnable , String smsContent , String sign,int require,int withoutSchoolSign
								, List<Image> images , List<Audio> audios,int msgSendType , IApiCallBack callBack){

		
		// This overload matches the shorter PostHomework and differs only in the msgSendType
		// handling.
		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "10069");
		params.put("type", type);
		params.put("subjectId", subjectId);
		params.put("classIds", classIds);
		params.put("lastDt", lastDt);
		params.put("content", content);
		params.put("smsEnable", smsEnable);
		params.put("smsContent", smsContent);
		params.put("sign", sign);
		params.put("syncCircle", syncCircle);
		params.put("require", require);
		// A negative msgSendType leaves the key out entirely, so the server applies its own
		// default. Values are bit flags: 1 for SMS, 2 for a plain message, 4 for a notification.
		// For example, 5 requests SMS plus a notification.
		if(msgSendType >= 0){
			params.put("msgSendType", msgSendType);
		}
		params.put("images" , images);
		params.put("audios" , audios);
		params.put("withoutSchoolSign" , withoutSchoolSign);
		this.homeworkMobile(context, params, callBack);
	}

	/**
	 * 提交作业（学生端/老师端）
	 * @param context 上下文
	 * @param type 作业类型-1:私有作业 0定时作业
	 * @param syncCircle 是否同步到圈子
	 * @param subjectId 发布此作业的科目ID,例如：数学作业
	 * @param classIds 班级id , 多个班级用","分隔
	 * @param lastDt 作业截至时间
	 * @param content 作业内容 文字
	 * @param smsEnable 短信标志 ，发布私有作业必定为1
	 * @param smsContent 短信模板序号
	 * @param sign 学生端的电子签章(家长端专用) (选传)
	 * @param require 作业是否需要提交 0-(默认)需要, 1-不需要
	 * @param withoutSchoolSign 可选 是否去掉校讯通的水印
	 * @param images 作业图片列表 缩略图（选传）
	 * @param audios 附件音频列表
	 * @param callBack
	 */
	public void PostHomework(Context context , int type ,int syncCircle , int subjectId , String classIds , long lastDt
			, String content , int smsEnable , String smsContent , String sign,int require,int withoutSchoolSign
			, List<Image> images , List<Audio> audios, IApiCallBack callBack){


		// This overload never sends msgSendType. Both overloads use command 10069.
		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "10069");
		params.put("type", type);
		params.put("subjectId", subjectId);
		params.put("classIds", classIds);
		params.put("lastDt", lastDt);
		params.put("content", content);
		params.put("smsEnable", smsEnable);
		params.put("smsContent", smsContent);
		params.put("sign", sign);
		params.put("syncCircle", syncCircle);
		params.put("require", require);
		params.put("images" , images);
		params.put("audios" , audios);
		params.put("withoutSchoolSign" , withoutSchoolSign);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 *	接收作业向家长发送短信 
	 * @param context 上下文
	 * @param content 短信模板id
	 * @param homeworkId 作业id
	 * @param type 类型
	 * @param users 需要发送短信的学生信息称列表
	 * @param callBack
	 */
	public void SendSMS(Context context ,String content ,long homeworkId , int type , List<BaseBean> users   , IApiCallBack callBack){

		
		// The content argument carries the SMS template id.
		Map<String , Object> params = new HashMap<String ,Object>();
		// From here the command codes are "1006" followed by a two-digit index, for example
		// 100610. They are not numerically after 10069 in sequence.
		params.put("cmd", "100610");
		params.put("content", content);
		params.put("homeworkId", homeworkId);
		params.put("type", type);
		params.put("users", users);
		this.homeworkMobile(context, params, callBack);
	}
	
	/**
	 * 作业数据举报
	 * @param context 上下文
	 * @param homeworkId 作业id
	 * @param type 0 举报老师，1 举报作业
	 * @param callBack
	 */
	public void HomeworkReportData(Context context , long homeworkId ,int type ,IApiCallBack callBack){


		// type is 0 to report the teacher and 1 to report the homework.
		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "100611");
		params.put("homeworkId", homeworkId);
		params.put("type", type);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 作业数据举报家长
	 * @param context 上下文
	 * @param homeworkId 作业id
	 * @param callBack
	 */
	public void HomeworkReportParent(Context context , long homeworkId ,IApiCallBack callBack){
		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "100612");
		params.put("homeworkId", homeworkId);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 提交作业
	 * @param context 上下文
	 * @param homeworkId 作业id
	 * @param elapsed 作业用时，以秒为单位
	 * @param difficulty 作业难度系数
	 * @param callBack
	 */
	public void SubmitHomework(Context context , long homeworkId , int elapsed , int difficulty ,IApiCallBack callBack){

		
		// elapsed is measured in seconds.
		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "100613");
		params.put("homeworkId", homeworkId);
		params.put("elapsed", elapsed);
		params.put("difficulty",   difficulty);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 作业未完成原因
	 * @param context 上下文
	 * @param homeworkId 	作业id
	 * @param reason	 未完成原因
	 * @param callBack
	 */
	public void DoNotFinishHomework(Context context , long homeworkId , String reason ,IApiCallBack callBack){


		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "100614");
		params.put("homeworkId", homeworkId);
		params.put("reason", reason);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 获取科目列表
	 * @param context 上下文
	 * @param dt 获取该科目列表的基准时间，一般用当前时间即可
	 * @param callBack
	 */
	public void getSubject(Context context , long dt ,IApiCallBack callBack){

		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "100615");
		params.put("dt", dt);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 获取对应班级的科目列表
	 * @param context 上下文
	 * @param dt 	获取该科目列表的基准时间，一般用当前时间即可
	 * @param classId 班级id
	 * @param callBack
	 */
	public void getSubjectCorrespondingForClass(Context context , long dt ,int classId ,IApiCallBack callBack){


		// classId is accepted but never put into params. Only dt is sent.
		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "100616");
		params.put("dt", dt);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 获取作业消息数
	 * @param context 上下文
	 * @param dt 有版本支持的系统时必填的时间基准，请使用当前系统时间，无版本则无需
	 * @param callBack
	 */
	public void getHomeworkMessage(Context context , long dt ,IApiCallBack callBack){


		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "100617");
		params.put("dt", dt);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 查看作业并统计查看人次
	 * 家长用户每查看一次加一次人次
	 * @param context 上下文
	 * @param homeworkId 作业id
	 * @param callBack
	 */
	public void accessHomework(Context context , long homeworkId ,IApiCallBack callBack){


		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "100618");
		params.put("homeworkId", homeworkId);
		this.homeworkMobile(context, params, callBack);
	}

	/**
	 * 接收作业反馈列表
	 * @param context 上下文
	 * @param homeworkId 作业id
	 * @param reqUserType  提交作业的人的类型  0老师 1学生 2家长 -1全部
	 * @param dt 若version=0， 默认为当前时间戳。若version=1，则为上次数据更新的最新时间。下拉加载则使用这一次请求到的最后一条作业的发布时间，上拉刷新则用上一次请求中的最新时间加一。
	 * @param pullType 0:服务器得到dt使用sql的 “<=”（下拉刷新） 1:服务器得到dt使用sql的 “>”（上拉拉取）
	 * @param size  		每页数量
	 * @param callBack
	 */
	public void getResultList(Context context , long homeworkId ,int reqUserType ,long dt , int pullType , int size ,IApiCallBack callBack){

		
		// reqUserType is 0 for teacher, 1 for student, 2 for parent, and -1 for all.
		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "100619");
		params.put("homeworkId", homeworkId);
		params.put("dt", dt);
		params.put("reqUserType", reqUserType);
		params.put("pullType", pullType);
		params.put("size", size);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 发送成绩
	 * @param context 上下文
	 * @param homeworkId 作业id
	 * @param content  作业成绩文字描述
	 * @param images 图片
	 * @param callBack
	 */
	public void sendResult(Context context , long homeworkId ,String content ,List<Image> images ,IApiCallBack callBack){

		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "100620");
		params.put("homeworkId", homeworkId);
		params.put("content", content);
		params.put("images" , images);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 执行电子签名
	 * @param context 上下文
	 * @param homeworkId 作业id
	 * @param sign 签名图片路径
	 * @param isFinished 完成状态，0-未完成，1-完成
	 * @param elapsed   作业用时，以秒为单位
	 * @param reason  作业未完成原因 选传
	 * @param callBack
	 */
	public void excuteSignHomework(Context context , long homeworkId ,String sign ,int isFinished,int elapsed,String reason ,IApiCallBack callBack){


		// reason is sent even when it is null, because it is an optional field.
		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "100621");
		params.put("homeworkId", homeworkId);
		params.put("sign", sign);
		params.put("isFinished", isFinished);
		params.put("elapsed", elapsed);
		params.put("reason", reason);
		this.homeworkMobile(context, params, callBack);
	}
	
	 /**
	 * 提交电子签名
	 * @param context  上下文
	 * @param homeworkId  作业id
	 * @param callBack
	 */
	public void signHomework(Context context , long homeworkId ,IApiCallBack callBack){


		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "100622");
		params.put("homeworkId", homeworkId);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 提交作业结果反馈
	 * @param context 上下文
	 * @param homeworkId 作业id
	 * @param callBack
	 */
	public void resultHomework(Context context , long homeworkId ,IApiCallBack callBack){


		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "100623");
		params.put("homeworkId", homeworkId);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 非完成作业原因
	 * @param context 上下文
	 * @param homeworkId  作业id
	 * @param callBack
	 */
	public void noFinishReason(Context context , long homeworkId ,IApiCallBack callBack){
		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "100624");
		params.put("homeworkId", homeworkId);
		this.homeworkMobile(context, params, callBack);
	}
	/**
	 * 
	 * 获取作业详情
	 * @param context 上下文
	 * @param homeworkId  作业id
	 * @param callBack
	 */
	public void getHomeDetail(Context context , long homeworkId ,IApiCallBack callBack){
		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "100625");
		params.put("homeworkId", homeworkId);
		this.homeworkMobile(context, params, callBack);
	}
	
	/**
	 * 
	 * 删除成绩结果
	 * @param context 上下文
	 * @param homeworkResultId  结果id
	 * @param callBack
	 */
	public void deletePicHwResult(Context context , long homeworkResultId ,IApiCallBack callBack){
		// This command uses 100628, while searchHomeWork uses 100627.
		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "100628");
		params.put("homeworkResultId", homeworkResultId);
		this.homeworkMobile(context, params, callBack);
	}

	/**
	 * 作业搜索
	 * @param context
	 * @param endDate 搜索结束时间
	 * @param keyword 搜索关键字(选填)
	 * @param pageIndex 搜索页码
	 * @param size 搜索数量
	 * @param startDate 搜索起始时间
	 * @param callBack
	 */
	public void searchHomeWork(Context context, long endDate, String keyword,
							   long pageIndex, long size, long startDate, IApiCallBack callBack){
		// This method builds its request directly instead of calling homeworkMobile. "cmd" is put
		// into the map first so that getAppInfo receives the real command.
		Map<String , Object> params = new HashMap<String ,Object>();
		params.put("cmd", "100627");
		// Here the app info is added after "cmd", so an app-info key named "cmd" would overwrite
		// the command. In homeworkMobile the order is reversed, so the caller's value wins there.
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("endDate", endDate);
		params.put("keyword", keyword);
		params.put("pageIndex", pageIndex);
		params.put("size", size);
		params.put("startDate", startDate);
		this.httpRequest.requestData(context, URLHelper.HOMEWORK_URL, params, callBack);
	}

	/**
	 * 取消请求
	 * @param context 上下文
	 */
	public void CancelRequest(Context context){
		// The cancel is delegated to the shared httpRequest and is keyed by context. It affects
		// requests made with that context, not only homework requests.
		this.httpRequest.CancelRequest(context);
	}
}
