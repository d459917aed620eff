/*
 * Builds and sends the server requests for group notices: creating them (general, GD and ZJ
 * variants), listing notices and replies, listing parent receipt status, replying, confirming,
 * cancelling a pending send, fetching details and fetching signature names. Every request method
 * targets URLHelper.SCHOOL_NOITCE_URL and tells the server which operation it wants through a
 * "cmd" code in a fresh HashMap. Each one adds its own fields, then merges in the app info that
 * ShareData returns for that cmd. It then passes the map and the caller's IApiCallBack to the
 * inherited httpRequest.requestData, so results arrive only through the callback. Callers reach
 * the methods through the single shared instance from getInstance.
 */
package cn.teltaren.xxt.http.notice;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.request.RequestGroupBeanForNotify;
import cn.teltaren.xxt.bean.request.RequestReceiverBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;
import java.util.List;

/**
 * 群发通知HTTP接口
 * 
 */
public class MsgNotifyRequestApi extends BaseNetworkRequestApi {
	/**
	 * The shared instance stays null until the first getInstance call.
	 */
	private static MsgNotifyRequestApi api = null;

	/**
	 * Creates the instance on the first call, with no locking, and returns that same object on
	 * every later call.
	 */
	public static MsgNotifyRequestApi getInstance() {
		if (api == null)
			api = new MsgNotifyRequestApi();
		return api;
	}

	/**
	 * The private constructor keeps instance creation inside getInstance.
	 */
	private MsgNotifyRequestApi() {
	}

	/**
	 * 创建群发通知
	 * 
	 */
	public void SendMsgNotify(Context context,
			List<RequestGroupBeanForNotify> groups,
			List<RequestReceiverBean> receivers, String content, String sign,
			String dt, int important, int msgSendType, IApiCallBack callback) {
		String url = URLHelper.SCHOOL_NOITCE_URL;
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		// The cmd code picks the operation at the shared URL and is also the key handed to
		// getAppInfo below.
		postParams.put("cmd", "100104");
		// The groups and receivers lists go into the map as objects; requestData decides how they
		// are written into the request body.
		postParams.put("groups", groups);
		postParams.put("receivers", receivers);
		postParams.put("dt", dt);
		postParams.put("sign", sign);
		postParams.put("content", content);
		postParams.put("important", important);
		// A negative msgSendType leaves the key out entirely. For example, -1 sends no msgSendType
		// field, while 0 sends msgSendType=0.
		if (msgSendType >= 0) {
			postParams.put("msgSendType", msgSendType);
		}
		// The merge comes after the fields, so any app-info key with the same name as a field
		// replaces that field's value. String.valueOf turns the stored cmd back into text for the
		// lookup.
		postParams.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(postParams.get("cmd"))));
		// The call only starts the request; success or failure is reported through the callback.
		httpRequest.requestData(context, url, postParams, callback);
	}
	/**
	 * 创建群发通知--广东版(标题文本sign 内容文本content 
	 * 				发送给家长(0:否  1:发送)sendType 
	 * 				同步房间号检索的mobile(0:无  1:有)syncType
	 * 				发送内容无学校签名（0:有    1:无）withoutSchoolSign 
	 * 				是否接收(0:否   1:是)sendToSelf)
	 * 	
	 */
	public void SendMsgNotifyGd(Context context,
			List<RequestGroupBeanForNotify> groups,
			List<RequestReceiverBean> receivers, String content, String sign,
			String dt, int important, int sendType,int syncType,int withoutSchoolSign,int sendToSelf, IApiCallBack callback) {
		String url = URLHelper.SCHOOL_NOITCE_URL;
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		postParams.put("cmd", "100104");
		postParams.put("groups", groups);
		postParams.put("receivers", receivers);
		postParams.put("dt", dt);
		postParams.put("sign", sign);
		postParams.put("content", content);
		postParams.put("important", important);
		// Unlike msgSendType in SendMsgNotify, these four flags are always sent, even when 0. This
		// variant sends no msgSendType.
		postParams.put("sendType", sendType);
		postParams.put("syncType", syncType);
		postParams.put("withoutSchoolSign", withoutSchoolSign);
		postParams.put("sendToSelf", sendToSelf);
		postParams.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(postParams.get("cmd"))));
		httpRequest.requestData(context, url, postParams, callback);
	}
	/**
	 * 创建群发通知--浙江版
	 * 
	 */
	public void SendMsgNotifyZj(Context context,
			List<RequestGroupBeanForNotify> groups,
			List<RequestReceiverBean> receivers, String content, String sign,
			String dt, int important, List<Image> images,List<Audio> audios, IApiCallBack callback) {
		String url = URLHelper.SCHOOL_NOITCE_URL;
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		// This uses the same cmd 100104 as the other create variants; they differ only in which
		// extra keys are present.
		postParams.put("cmd", "100104");
		postParams.put("groups", groups);
		postParams.put("receivers", receivers);
		postParams.put("dt", dt);
		postParams.put("sign", sign);
		postParams.put("content", content);
		postParams.put("important", important);
		// Image and Audio lists are attached as attachments. This variant sends no sendToSelf
		// flag.
		postParams.put("images", images);
		postParams.put("audios", audios);
		postParams.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(postParams.get("cmd"))));
		httpRequest.requestData(context, url, postParams, callback);
	}
	/**
	 * 创建群发通知-浙江版本必须
	 * @param sendToSelf  0:不接受回复   1:接受回复
	 */
	public void SendMsgNotifyZjm(Context context,
			List<RequestGroupBeanForNotify> groups,
			List<RequestReceiverBean> receivers, String content, String sign,
			String dt, int important,int sendToSelf, List<Image> images,List<Audio> audios, IApiCallBack callback) {
		String url = URLHelper.SCHOOL_NOITCE_URL;
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		postParams.put("cmd", "100104");
		postParams.put("groups", groups);
		postParams.put("receivers", receivers);
		postParams.put("dt", dt);
		postParams.put("sign", sign);
		postParams.put("content", content);
		postParams.put("important", important);
		postParams.put("images", images);
		// This is the ZJ variant plus the sendToSelf reply flag.
		postParams.put("sendToSelf", sendToSelf);
		postParams.put("audios", audios);
		postParams.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(postParams.get("cmd"))));
		httpRequest.requestData(context, url, postParams, callback);
	}
	
	/**
	 * 获取群发通知
	 * 
	 */
	public void GetMsgNotifyList(Context context, String dt, int pullType,
			int size, int type, String teacherId, String notiDt,
			IApiCallBack callback) {
		String url = URLHelper.SCHOOL_NOITCE_URL;
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		// cmd 100105 fetches notices, paged by dt, pullType and size.
		postParams.put("cmd", "100105");
		postParams.put("dt", dt);
		postParams.put("pullType", pullType);
		postParams.put("size", size);
		postParams.put("type", type);
		postParams.put("notiDt", notiDt);
		// teacherId is sent only when type is 3. For example, with type 1 the teacherId argument
		// is dropped even if it is not null.
		if(type==3){
			postParams.put("teacherId", teacherId);
		}
		postParams.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(postParams.get("cmd"))));
		httpRequest.requestData(context, url, postParams, callback);
	}

	/**
	 * 获取群发通知回复信息
	 * 
	 */
	public void GetMsgNotifyReplyList(Context context, int msgId,
			String notiDt, int pullType, int size, String dt,
			IApiCallBack callback) {
		String url = URLHelper.SCHOOL_NOITCE_URL;
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		postParams.put("cmd", "100106");
		// cmd 100106 fetches the replies to one notice, identified by msgId and notiDt.
		postParams.put("msgId", msgId);
		postParams.put("notiDt", notiDt);
		postParams.put("pullType", pullType);
		postParams.put("size", size);
		postParams.put("dt", dt);
		postParams.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(postParams.get("cmd"))));
		httpRequest.requestData(context, url, postParams, callback);
	}

	/**
	 * 获取群发通知的家长接收状态列表
	 * 
	 */
	public void GetMsgNotifyParentList(Context context, int msgId, int type,
			String notiDt, int page, int size, IApiCallBack callback) {
		String url = URLHelper.SCHOOL_NOITCE_URL;
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		// This list is paged by page number and size rather than by dt and pullType.
		postParams.put("cmd", "100107");
		postParams.put("msgId", msgId);
		postParams.put("type", type);
		postParams.put("notiDt", notiDt);
		postParams.put("page", page);
		postParams.put("size", size);
		postParams.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(postParams.get("cmd"))));
		httpRequest.requestData(context, url, postParams, callback);
	}

	/**
	 * 消息回复
	 * 
	 */
	public void ReplyMsgNotifyList(Context context, int msgId,
			String content, String notiDt, IApiCallBack callback) {
		String url = URLHelper.SCHOOL_NOITCE_URL;
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		// cmd 100108 posts a reply's content against msgId.
		postParams.put("cmd", "100108");
		postParams.put("msgId", msgId);
		postParams.put("content", content);
		postParams.put("notiDt", notiDt);
		postParams.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(postParams.get("cmd"))));
		httpRequest.requestData(context, url, postParams, callback);
	}

	/**
	 * 消息确认
	 * 
	 */
	public void ConfirmMsgNotifyList(Context context,
			int msgId, String notiDt, IApiCallBack callback) {
		String url = URLHelper.SCHOOL_NOITCE_URL;
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		// cmd 100109 sends only msgId and notiDt to confirm a notice.
		postParams.put("cmd", "100109");
		postParams.put("msgId", msgId);
		postParams.put("notiDt", notiDt);
		postParams.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(postParams.get("cmd"))));
		httpRequest.requestData(context, url, postParams, callback);
	}

	/**
	 * 取消待发通知列表
	 * 
	 */
	public void CancelWaitToSendMsgNotify(Context context, String msgId,
			IApiCallBack callback) {
		String url = URLHelper.SCHOOL_NOITCE_URL;
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		postParams.put("cmd", "1001010");
		// Here msgId is passed as a String, not as the int used by the reply and confirm methods.
		postParams.put("msgId", msgId);
		postParams.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(postParams.get("cmd"))));
		httpRequest.requestData(context, url, postParams, callback);
	}

	/**
	 * 获取群发通知详情--广东版本
	 * 
	 */
	public void getMsgNotifyDetailById(Context context, String msgId,
			String notiDt, IApiCallBack callback) {
		String url = URLHelper.SCHOOL_NOITCE_URL;
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		// cmd 1001011 fetches one notice's detail by its String msgId and notiDt.
		postParams.put("cmd", "1001011");
		postParams.put("msgId", msgId);
		postParams.put("notiDt", notiDt);
		postParams.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(postParams.get("cmd"))));
		httpRequest.requestData(context, url, postParams, callback);
	}
	/**
	 * 获取签名列表--广东版
	 */
	public void getNoticeSignNames(Context context, IApiCallBack callback){
		String url = URLHelper.SCHOOL_NOITCE_URL;
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		// The request carries nothing beyond the cmd and the app info.
		postParams.put("cmd", "1001012");
		postParams.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(postParams.get("cmd"))));
		httpRequest.requestData(context, url, postParams, callback);
	}

	/**
	 * 取消请求
	 * 
	 */
	public void CancelRequest(Context context) {
		// Delegates to httpRequest.CancelRequest with the given context; that method decides which
		// pending requests are stopped.
		httpRequest.CancelRequest(context);
	}

}
