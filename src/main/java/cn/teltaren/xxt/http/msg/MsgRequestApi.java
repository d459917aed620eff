/*
 * Builds parameter maps for message-module requests and sends them through the inherited
 * httpRequest to URLHelper endpoints. The requests cover message fetching, group messages and SMS,
 * favourites, push times and public accounts. Nearly every map gets a "cmd" code, then has
 * ShareData's app info for that code merged in. msgMobile also parses returned message lists and
 * stores them through MsgDBHelper before passing the result on. Three send methods copy every
 * declared SendGroupsMsgBean field into the map by reflection through getFieldValueByName.
 */
package cn.teltaren.xxt.http.msg;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.MsgList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.request.RequestGroupBeanForNotify;
import cn.teltaren.xxt.bean.request.RequestReceiverBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息模块接口（APIs）
 */
public class MsgRequestApi extends BaseNetworkRequestApi {

	private static MsgRequestApi api = null;

	/**
	 * One shared instance is created on first use and returned on every later call.
	 */
	public static MsgRequestApi getInstance() {
		if (api == null) {
			api = new MsgRequestApi();
		}
		return api;
	}

	private MsgRequestApi() {
	}

	/**
	 * 消息接口
	 * */
	public void msgMobile(Context context, Map<String, Object> map, final IApiCallBack callBack) {
		// A null map is replaced so putAll and get("cmd") below still work. A map without "cmd"
		// makes String.valueOf pass the text "null" to getAppInfo.
		if (map == null) {
			map = new HashMap<String, Object>();
		}
		// putAll overwrites, so app-info keys replace any caller keys with the same name.
		map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.MSG_URL, map, new IApiCallBack() {

			@Override
			public void onGetResult(String cmd, String msg, JSONObject JSONObj, int flag) {
				// Only a non-null response with flag other than 1 is parsed and stored. Otherwise
				// the result goes straight to the caller.
				if(JSONObj!=null&&flag!=1){
					MsgList msgs = JsonUtil.parseObject(JSONObj.toString(), MsgList.class);
					Collection msglistItems = msgs.getItems();
					// Only a non-empty item list reaches the database. A database exception is
					// printed, and the caller's callback at the lines below still runs.
					if (msglistItems!=null&&msglistItems.size() > 0) {
						try {
							MsgDBHelper dbHelper = MsgDBHelper.getInstance();
							dbHelper.insertMsgList(msgs.getItems(),callBack,
									cmd, msg, JSONObj, flag);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						callBack.onGetResult(cmd, msg, JSONObj, flag);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					try {
						callBack.onGetResult(cmd, msg, JSONObj, flag);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/***
	 * 消息即时发送接口
	 * */
	public void msgSendImmediate(Context context, SendGroupsMsgBean bean, IApiCallBack callBack) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// senderType must be set before the field copy so the copied value is 1.
		bean.setSenderType(1);
		map.put("cmd", "10013");
		// getDeclaredFields returns only fields declared on the bean's own class. Each field name
		// becomes a map key, and a field without a matching getter maps to "".
		Field[] fields = bean.getClass().getDeclaredFields();
		for (int index = 0; index < fields.length; index++) {
			map.put(fields[index].getName(), getFieldValueByName(fields[index].getName(), bean));
		}
		// App info is merged last, so it overrides bean fields that share a key.
		map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.MSG_URL, map, callBack);
	}

	/**
	 * 发送群组消息接口
	 * */
	public void msgSendGroupsMsg(Context context, SendGroupsMsgBean bean, IApiCallBack callBack) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "10012");
		// Same cmd as msgSendImmediate's path but 10012. Here senderType 1 is set after cmd and
		// still before the reflection copy.
		bean.setSenderType(1);
		Field[] fields = bean.getClass().getDeclaredFields();
		for (int index = 0; index < fields.length; index++) {
			map.put(fields[index].getName(), getFieldValueByName(fields[index].getName(), bean));
		}
		map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.MSG_URL, map, callBack);
	}
	/***
	 * trans 发彩信和短信
	 */
	public void sendGroupSms(Context context, List<RequestGroupBeanForNotify> list,List<RequestReceiverBean> RequestReceiverBeanList, List<Image> images,List<Audio> audios,final String context2,
			final String sign,final int sendMyself, IApiCallBack callBack) {

	
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "10012");
		map.put("sendType", 4);
		// Uses the dt of Contacts_Utils.msgs when present. Otherwise it falls back to the current
		// time in milliseconds as a string.
		if(Contacts_Utils.msgs!=null)
		{
			map.put("dt", Contacts_Utils.msgs.getDt());

		}
		else
		{
			map.put("dt",String.valueOf(System.currentTimeMillis()));
		}
		//如果有语音和图片，messageType=4.单个图片，messageType=2.单个语音，messageType=3
		if (audios!=null&&images!=null) {
			// Only null checks decide the type, so an empty non-null list counts as present. For
			// example, images=[] with audios=null gives 2, and both null gives 1.
			map.put("messageType", 4);
		}else if(audios!=null){
			map.put("messageType", 3);
		}else if(images!=null){
			map.put("messageType", 2);
		}else{
			map.put("messageType", 1);
		}
		// The message text arrives in the parameter named context2.
		map.put("content", context2);
		map.put("groups", list);
		map.put("receivers", RequestReceiverBeanList);
		map.put("images", images);
		map.put("audios", audios);
		map.put("sign", sign);
		map.put("sendMyself", sendMyself);
		
		
		
	
		map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.MSG_URL, map, callBack);
	}
	
	public void sendGroupsMsgAndSms(Context context, SendGroupsMsgBean bean, IApiCallBack callBack) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "10012");
		// Same copy as msgSendGroupsMsg except that senderType is 4.
		bean.setSenderType(4);
		Field[] fields = bean.getClass().getDeclaredFields();
		for (int index = 0; index < fields.length; index++) {
			map.put(fields[index].getName(), getFieldValueByName(fields[index].getName(), bean));
		}
		map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.MSG_URL, map, callBack);
	}

	/**
	 * 通过对象名，获取对象的属性值
	 * @param fieldName 字段名
	 * @param o 对象
	 * @return 对象的属性值
	 */
	private Object getFieldValueByName(String fieldName, Object o) {
		// Starts as "", so any failure below returns "" rather than null.
		Object value="";
		try {
			//拼凑get方法名字
			String getterMethodName = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
			
			//获取get方法
			Method getter = o.getClass().getMethod(getterMethodName, new Class[] {});
			value = getter.invoke(o, new Object[] {});
			return value;
		} catch (Exception e) {
			return value;
		}
		
	}
	
	/**
	 * Builds a GET query from the current role's area, user type, id and grades, with index 0 and
	 * pageSize 3. The request runs synchronously on the calling thread, its response is discarded,
	 * and "" is returned in every case.
	 */
	public static Object requestIStudyMess(){
		Role role = BaseApplication.getRole();
		String url = "http://portal.example/circle/xxtMsgsPro.do?cityCode="+role.getAreaAbb()+"&role="+role.getUserType()+"&xxtId="+role.getUserId()+"&index=0&pageSize=3&grades="+role.getGradebank();
		HttpGet get = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		try {
			client.execute(get);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 喜欢
	 */
	public void FavoriteMore(Context context, int infoType, String infoId, String title, int tagId, String content,
			String url, List<Image> images, List<Audio> audios, IApiCallBack callBack) {
		// Uses cmd 50006 and posts to BASE_URL, not MSG_URL.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "50006");
		map.put("infoType", infoType);
		map.put("infoId", infoId);
		map.put("title", title);
		map.put("tagId", tagId);
		map.put("content", content);
		map.put("images", images);
		map.put("audios", audios);
		map.put("url", url);
		map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.BASE_URL, map, callBack);
	}

	// 根据时间获取消息
		public void getMessServiceInfo(Context context, String dt, IApiCallBack callBack) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("cmd", "10017");
			map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
			// dt is put after the app-info merge, so the caller's dt wins over any same-named
			// app-info value.
			map.put("dt", dt);
			httpRequest.requestData(context, URLHelper.MSG_URL, map, callBack);
		}
		// 获取最新推送时间
		public void getGuanZhuInfo(Context mContext,String adcode,IApiCallBack callBack){
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The map has no "cmd" yet, so getAppInfo receives "null". The "0" put below then
			// replaces any cmd the merge added.
			map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
			map.put("cityCode", BaseApplication.getRole().getAreaAbb());
			map.put("uId",BaseApplication.getRole().getUserId() );
			map.put("cmd", "0");
			map.put("grades",BaseApplication.getRole().getGradebank() );
			// Sent through getRequest to a fixed address instead of requestData.
			httpRequest.getRequest(mContext, "http://portal.example/dock/gd_6/newestPushTime.do", map, callBack);
		}
		
		/**用户取消网络请求*/
		public void CancelRequest(Context context){
			// Cancels the httpRequest requests tied to this context.
			httpRequest.CancelRequest(context);
		}
		
		//公众号消息
		/**
		 * 根据众号ID公号消息列表
		 * @param context
		 * @param dt long 时间戳
		 * @param publicAccountId String 公众号ID
		 * @param size int 条数
		 * @param callBack
		 */
		public void getPublicAccountMsgList(Context context,long dt,String publicAccountId,int size,IApiCallBack callBack){
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The timestamp is sent as a long, and the request goes to CONTACTS_URL.
			map.put("cmd", "10018");
			map.put("dt", dt);
			map.put("publicAccountId", publicAccountId);
			map.put("size", size);
			map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
			httpRequest.requestData(context, URLHelper.CONTACTS_URL, map, callBack);
		}
		
		/**
		 * 获取公众号列表
		 * 分页获取公众号列表
		 * @param context
		 * @param pageIndex 页码
		 * @param size 获取条数
		 * @param callBack
		 */
		public void getPublicAccountList(Context context,int pageIndex,int size,IApiCallBack callBack){
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Paged fetch using pageIndex and size, also sent to CONTACTS_URL.
			map.put("cmd", "10019");
			map.put("pageIndex", pageIndex);
			map.put("size", size);
			map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
			httpRequest.requestData(context, URLHelper.CONTACTS_URL, map, callBack);
		}
}
