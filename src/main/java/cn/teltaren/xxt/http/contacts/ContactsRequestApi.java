/*
 * Builds parameter maps for contact, group, class, public-account and call requests and sends them
 * to the contacts, message or homework endpoints. Most methods put a cmd code and their arguments
 * into a fresh HashMap, merge in ShareData's app info for that cmd, and pass the map with the
 * caller's callback to httpRequest. contactsMobile instead does its own POST through
 * getContactsRequest, stores the parsed ContactsBean through ContactsDBHelper, and posts a result
 * code to the main looper, gated by the isloading field. The static helpers open an
 * HttpURLConnection, read and decode the body, and parse it into a ContactsBean, returning null on
 * any exception.
 */
package cn.teltaren.xxt.http.contacts;

import android.content.Context;
import android.os.Handler;

import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IApiCallBack2;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.bean.CTDCallBean;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.User;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.ui.ContactsActivity;

import com.c.b;
import com.c.c;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Getting an instance requires getInstance, because the constructor is private.
 */
public class ContactsRequestApi extends BaseNetworkRequestApi {
	
	/**
	 * Shared instance, created on the first getInstance call and returned on every later call.
	 */
	private static ContactsRequestApi api = null;
	
	private static DatabaseHelper dbHelper;
	
	private ContactsRequestApi(){}
	
	public static ContactsRequestApi getInstance(){
		if(api==null){
			api = new ContactsRequestApi();
		}
		return api;
	}
	
	/**
	 * In this method and most of the others, putAll runs after the method's own keys, so any
	 * same-named key returned by getAppInfo replaces the argument value. The methods further down
	 * that call putAll first keep their own values instead.
	 */
	public void publicSearch(Context context, String keyword, IApiCallBack callback) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "100210");
    	params.put("keyword", keyword);
		 params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
    	httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}
	
	public void attentionPublic(Context context, long pubId, int follow, IApiCallBack callback) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "10029");
    	params.put("pubId", pubId);
    	params.put("follow", follow);
		 params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
    	httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}	
	
	public void publicList(Context context,String categoryId, int pullType, int size, long dt, IApiCallBack callback) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "10028");
    	params.put("dt", dt);
    	params.put("categoryId", categoryId);
    	params.put("pullType", pullType);
    	params.put("size", size);
		 params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
    	httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}	
	
	public void publicCategory(Context context, String dt,IApiCallBack callback) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "10027");
    	params.put("dt", dt);
		 params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
    	httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}	
	
	/**
	 * Returns the constant 1 whatever requestData does, so the return value says nothing about
	 * whether the request succeeded.
	 */
	public int addFriends(Context context, String groupId, IApiCallBack callback) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "10026");
    	params.put("groupId", groupId);
		 params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
    	httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
    	return 1;
	}	
	
	public void groupState(Context context, String groupId, IApiCallBack callback) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "10025");
    	params.put("groupId", groupId);
		 params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
    	httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}	
	
	public void exitGroup(Context context, String groupId, IApiCallBack callback) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "10024");
    	params.put("groupId", groupId);
		 params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
    	httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}	
	
	/**
	 * A null delUser or addUser list is sent as an empty list rather than left out. Each
	 * ContactsInformation is reduced to a User holding only its id and type.
	 */
	public void modifyGroup(Context context, String groupId,String groupName,List<ContactsInformation> delUser,
			List<ContactsInformation> addUser,IApiCallBack callback) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "10023");
    	params.put("groupId", groupId);
    	params.put("groupName", groupName);
    	List<User> delUsers = new ArrayList<User>();
    	if(delUser!=null){
    		for (ContactsInformation ci : delUser) {
    			delUsers.add(new User(ci.getId(),ci.getType()));
    		}    		
    	}		
    	params.put("delUsers", delUsers);
    	List<User> addUsers = new ArrayList<User>();
    	if(addUser!=null){
    		for (ContactsInformation ci : addUser) {
    			addUsers.add(new User(ci.getId(),ci.getType()));
    		}    		
    	}		
    	params.put("addUsers", addUsers);
		 params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
    	httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}	
	
	public void newGroup(Context context, String name,List<ContactsInformation> user,IApiCallBack callback) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "10022");
    	params.put("name", name);
    	// With a null or empty user list the method returns before any request, so the callback is
    	// never invoked.
    	if( null == user || 0 == user.size()){
    		return;
    	}else{
    		List<User> userList = new ArrayList<User>();
    		for (ContactsInformation ci : user) {
    			userList.add(new User(ci.getId(),ci.getType()));
    		}
    		params.put("users",userList);
    		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
    		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);    		
    	}
	}
	/**
	 * Chunk size, in bytes, used by both response-reading loops in getContactsRequest and
	 * getContactsRequest2.
	 */
	private static final int BUFFER = 1024;

	/**
	 * Gate for contactsMobile: 1 lets a call start a task. The task sets it to 2 when params is
	 * null, and after that every later call returns at once, because nothing in this class sets it
	 * back to 1.
	 */
	int isloading=1;//默认可以加载
	/**
	 * The network fetch and database write happen inside doTask, and only the final result crosses
	 * to the main looper. The callback receives code 1 when the fetch or parse failed, 0 when the
	 * write returned 1, and 3 when it returned anything else.
	 */
	public void contactsMobile(final  Map<String, Object> params,final int userId,final  Context context,final IContactsApiCallBack callback) {
		if(isloading!=1){
			return;
		}
		c task = new c("gdReqContactTask") {
			
			@Override
			public void doTask(Object arg) {
				
				// With null params the task returns without posting anything, so the callback is
				// never called for that request.
				if(params==null){
					
					isloading=2;
					return ;
				}
				// Merges the app info into the caller's own map, so the caller sees those extra
				// keys afterwards.
				params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
				// Blocks until the POST completes or fails. A null result covers connection, read,
				// decode and JSON parse failures alike.
				ContactsBean request = getContactsRequest(context, URLHelper.CONTACTS_URL, params);
		    	 
				int flag=1;

				if(request==null){
					flag=1;
					isloading=1;
				}else{
					flag=0;
					try{
						request.setUserId(userId);
						int result=0;
						// params must hold "type", because a missing key makes get return null and
						// equals throw. "1" inserts the bean, "2" updates the group, and any other
						// value leaves result at 0, which yields code 3.
						if(params.get("type").equals("1")){
							result= ContactsDBHelper.getInstance(context).insetContactsBean(request);
						}else if(params.get("type").equals("2")){
							result= ContactsDBHelper.getInstance(context).updataGroup(request);
						}
						
						// Worked case: a write that returns 1 gives code 0, and a write that
						// returns 0 or 2 gives code 3.
						if(result==1){
							flag =0;
						}else{
							flag=3;
						}
						isloading=1;
					}catch(SQLException e){
						isloading=1;
						e.printStackTrace();
					}
				}
				
				final  int  code=flag;
				final ContactsBean finalRequest=request;
				// Handler bound to the main looper, so run and the callback execute on the main
				// thread regardless of where doTask runs.
				Handler mHandler=new Handler(context.getMainLooper());
				mHandler.post(new Runnable() {	
					@Override
					public void run() {
						Contacts_Utils.isloadcontact=1;
						// The first argument identifies the request as the contacts URL plus "/"
						// plus the cmd, for example URL + "/10022" for cmd 10022.
						callback.onGetResult(URLHelper.CONTACTS_URL +"/"+ String.valueOf(params.get("cmd")), finalRequest, code);
						
					}

					
				});
				
			}
		};
		b.a().a(task);			
	}
	
	/**
	 * Sends caller-built CTDCallBean items to the message URL, using the same cmd code as
	 * callCTDRequest.
	 */
	public void callCTDCall(Context context, List<CTDCallBean> items,String phone,IApiCallBack callback) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "10014");
    	params.put("phone", phone);
    	params.put("items", items);
		 params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
    	httpRequest.requestData(context, URLHelper.MSG_URL, params, callback);
	}	
	
	public void callCTDRequest(Context context, List<ContactsInformation> items,String phone,IApiCallBack callback) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "10014");
    	params.put("phone", phone);
    	
    	List<CTDCallBean> list = new ArrayList<CTDCallBean>();
    	// items must be non-null, because the for-each would throw NullPointerException. Each
    	// entry is copied into a CTDCallBean built from its id, name, type and phone.
    	for (ContactsInformation c : items) {
    		list.add(new CTDCallBean(c.getId(), c.getName(), c.getType(), c.getPhone()));
		}
    	
    	params.put("items", list);
		 params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
    	httpRequest.requestData(context, URLHelper.MSG_URL, params, callback);
	}
	
	public void CallCTDLeftTime(Context context,IApiCallBack callback) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "10015");
		 params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
    	httpRequest.requestData(context, URLHelper.MSG_URL, params, callback);
	}
	
	public void IsOpenedCTD(Context context,IApiCallBack callback) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "100225");
		 params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
    	httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}
	
	public void CallCTDContactRecord(Context context,IApiCallBack callback) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "10016");
		 params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
    	httpRequest.requestData(context, URLHelper.MSG_URL, params, callback);
	}
	
	
	/**
	 * @param context
	 * @param url
	 * @param cmd
	 * @param callback
	 * @Description:广东通讯录2.0回调
	 */
	public void callCTDRequest2(Context context, String url,String cmd,IApiCallBack callback) {
    	Map<String, Object> params = new HashMap<String, Object>();   	
		 // Uses the app info for an empty cmd and sends only that map to the given url through
		 // requestDataForGd. No cmd key is added.
		 params.putAll(ShareData.getInstance().getAppInfo(""));
    	httpRequest.requestDataForGd(url, context, params, callback);
	}
	
	/**
	 * @param context
	 * @param inviteUserId
	 * @param callback
	 * @Description:广东通讯录2.0回调
	 */
	public void MsgRequest(Context context,long inviteUserId,IApiCallBack callback) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "100211");
    	params.put("inviteUserId", inviteUserId);
		 params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
    	httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}
	
	
	public void contactsMobile2(final  Map<String, Object> params,final int userId,final  Context context,final IApiCallBack2 callback) {
			
				// With null params nothing is sent and the callback is never invoked. Otherwise
				// the merged map goes to the contacts URL through requestDataForGd2.
				if(params!=null){
				params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
				httpRequest.requestDataForGd2(URLHelper.CONTACTS_URL, context, params, callback);
				}
	}
	
    
	/**
	 * Produces a form-encoded string, one key=value pair per entry joined by '&', in the map's
	 * iteration order. For example {a=1, b="x y"} gives "a=1&b=x+y", because URLEncoder turns a
	 * space into '+'.
	 */
	public static StringBuffer getRequestData(Map<String, Object> params, String encodeType, HttpURLConnection conn) {
		
		StringBuffer sb = new StringBuffer();
		try {
			for (Map.Entry<String, Object> o : params.entrySet()) {
				sb.append(o.getKey() + "").append("=").append(URLEncoder.encode(String.valueOf(o.getValue()), encodeType)).append("&");
			}
			// Removes the trailing '&'. With an empty map, deleteCharAt(-1) throws, the exception
			// is caught, and an empty buffer is returned.
			sb.deleteCharAt(sb.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}
			/**
			 * Posts params as JSON and expects a gzip-compressed response, which is inflated and
			 * parsed into a ContactsBean. Unlike getContactsRequest, no custom headers are set and
			 * no unzip-with-package-name step is applied.
			 */
			public static ContactsBean getContactsRequest2(Context context, String url, Map<String, Object> params) {  
				// 读取数据并进行解压
		        try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30 * 1000);
				conn.setReadTimeout(30 * 1000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setDoInput(true);

				Set<String> keySet = params.keySet();
				StringBuffer sbParm = new StringBuffer();
				sbParm.append("{");
				for (Object x : keySet) {
					sbParm.append("\"" + x.toString() + "\"");
					sbParm.append("=");
					sbParm.append("\"" + params.get(x) + "\"");
					sbParm.append(",");
				}
				sbParm.append("}");
				// JsonUtil serialises the whole map, so numeric and list values keep their JSON
				// types. getBytes with no argument uses the platform default charset.
				byte[] data = JsonUtil.toJSONString(params).getBytes();
				conn.getOutputStream().write(data);
				 // 拿到输入流
                InputStream is = conn.getInputStream();
                // 设置解压方式
                GZIPInputStream gzip = new GZIPInputStream(is);
                // 利用字节数组流进行接口流数据的读取
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // 声明字节数组
                byte[] buffer = new byte[BUFFER];
                int len = 0;
                // GZIPInputStream.read returns decompressed bytes, up to BUFFER per call, and -1
                // at the end of the stream, so the output buffer ends up holding the complete
                // inflated body.
                while ((len = gzip.read(buffer, 0, buffer.length)) != -1) {
                	baos.write(buffer, 0, len);
                }
                // 拿到最终的字节数组数据
                byte[] buf = baos.toByteArray();
                baos.close();
                gzip.close();
                // 拿到最终解压的数据
                String result = new String(buf);
                // Runs only on the success path. When an exception is thrown, the connection is
                // not disconnected here.
                conn.disconnect();
				return	analyticalContactsJson(result);
			} catch (Exception e) {  
				// 错误信息记录 
			    LogUtil.showLog("ContactsRequestApi", "通讯录请求出错=="+e.toString());
				e.printStackTrace();
				// Also closes any progress dialog shown by DialogUtil, so a failed request does
				// not leave it on screen. The method then returns null.
				DialogUtil.closeProgressDialog();
			} 
			return null;  
		}
			
	/**
	 * Sends params as brace-delimited text instead of through JsonUtil, reads the raw response
	 * bytes, and passes them to ContactsActivity.unzip along with the configured package name
	 * before parsing. Any exception is logged and turns into a null return.
	 */
	public static ContactsBean getContactsRequest(Context context, String url, Map<String, Object> params) {
 		
			try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 设置http发送方式,User-Agent,X-Forwarded-For
			conn.setRequestProperty("user-agent", "mozilla/4.7 [en] (win98; i)");
			conn.setRequestProperty("X-Forwarded-For", "127.0.0.1");
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);

			Set<String> keySet = params.keySet();
			StringBuffer sbParm = new StringBuffer();
			sbParm.append("{");
			// Every value is concatenated as a quoted string, and each pair is followed by a
			// comma. For example {cmd="10022", size=20} becomes {"cmd":"10022","size":"20",} with
			// keys in HashMap iteration order.
			for (Object x : keySet) {
				sbParm.append("\"" + x.toString() + "\"");
				sbParm.append(":");
				sbParm.append("\"" + params.get(x) + "\"");
				sbParm.append(",");
			}
			sbParm.append("}");
			// getBytes() with no argument uses the platform default charset.
			byte[] data = sbParm.toString().getBytes();
			conn.getOutputStream().write(data);
			LogUtil.showLog("ContactsRequestApi", "通讯录请求数据=="+url+sbParm.toString());
			 // 拿到输入流
            InputStream is = conn.getInputStream();
            // 利用字节数组流进行接口流数据的读取
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 声明字节数组
            byte[] buffer = new byte[BUFFER];
            int len = 0;
            // Reads the body as it arrives, without inflating it. All decoding is left to unzip.
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
            	baos.write(buffer, 0, len);
            }
            // 拿到最终的字节数组数据
            byte[] buf = baos.toByteArray();
            baos.close();
            is.close();
            // 解压（山东、河北的还要 DES3 解密）
            String result = ContactsActivity.unzip(buf, ShareData.getInstance().getConfigRead().getPkName());
            LogUtil.showLog("ContactsRequestApi", "通讯录返回数据=="+result);
            conn.disconnect();
			// A null here can come from the JSON parse as well as from a failed request, because
			// analyticalContactsJson returns null on a parse error.
			return	analyticalContactsJson(result);
		} catch (Exception e) {  
			// 错误信息记录  
		    LogUtil.showLog("ContactsRequestApi", "通讯录请求出错=="+e.toString());
			e.printStackTrace();
		} 
		return null;  
	}  

	
	/**
	 * 解析联系人JSON
	 * @param json
	 * @return
	 */
	private static ContactsBean analyticalContactsJson(String json) {
		try {
			// Any exception from JsonUtil is swallowed and turned into null, so callers only see
			// null and never the parse error itself.
			ContactsBean params = JsonUtil.parseObject(json, ContactsBean.class);
			LogUtil.showLog("ContactsRequestApi", "通讯录数据=="+json);
			return params;
		} catch (Exception exception) {
			return null;
		}
	}

	
	/**
	 * 获取联系人详情
	 * @param context
	 * @param callback
	 */
	public void getContactsDetailsInformation(Context context,String userId,String userType,IApiCallBack callback){
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "100626");
		// Passes an empty cmd to getAppInfo and merges before userId and userType, so these two
		// arguments override any same-named app-info keys. The request goes to the homework URL,
		// not the contacts URL.
		params.putAll(ShareData.getInstance().getAppInfo(""));
		params.put("userId", userId);
		params.put("userType", userType);
		httpRequest.requestData(context, URLHelper.HOMEWORK_URL, params, callback);
	}
	
	/**
	 * 获取学校校内短信限制条数
	 * @param context
	 * @param callback
	 */
	public void getLimitSmsCount(Context context,IApiCallBack callback){
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "100212");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}
	
	/**
	 * 获取班级信息
	 * @param context
	 * @param classId
	 * @param callback
	 */
	public void getClassInformation(Context context,long classId,IApiCallBack callback){
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "100213");
		// putAll runs before classId is added, so the argument wins over any classId key that
		// getAppInfo might return. The same order holds for the following class methods.
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId", classId);
		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}
	
	/**
	 * 修改班级介绍
	 * @param context
	 * @param classId
	 * @param content
	 * @param callback
	 */
	public void modifyClassIntroduce(Context context,long classId,String content,IApiCallBack callback){
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "100214");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId", classId);
		params.put("content", content);
		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
		
	}
	
	/**
	 * 班级成员
	 * @param context
	 * @param classId
	 * @param callback
	 */
	public void getClassMembers(Context context,long classId ,IApiCallBack callback){
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "100215");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId", classId);
		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}
	
	/**
	 * 班级设置-删除成员
	 * @param context
	 * @param classId
	 * @param memberId
	 * @param callback
	 */
	public void deleteClassMembers(Context context,long classId ,long memberId,IApiCallBack callback){
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "100216");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId", classId);
		params.put("memberId", memberId);
		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}
	
	/**
	 * 班级码
	 * @param context
	 * @param classId
	 * @param callback
	 */
	public void getClassCode(Context context,long classId,IApiCallBack callback){
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "100217");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId", classId);
		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}
		
	/**
	 * 班级二维码
	 * @param context
	 * @param classId
	 * @param callback
	 */
	public void getClassQrCode(Context context,long classId,IApiCallBack callback){
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "100218");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId", classId);
		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}
		
	/**
	 * 极信班群班级二维码
	 * @param context
	 * @param classId
	 * @param callback
	 */
	public void getJxClassQrCode(Context context,long classId,IApiCallBack callback){
		Map<String, Object> params = new HashMap<String, Object>();
    	// Same cmd and arguments as getClassQrCode, but sent to the class-code URL instead of the
    	// contacts URL.
    	params.put("cmd", "100218");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId", classId);
		httpRequest.requestData(context, URLHelper.CONTACTS_CLASSCODE_URL, params, callback);
	}
	
	/**
	 * 二维码开关
	 * @param context
	 * @param classId
	 * @param isOpen//是否打开
	 * @param type// 类型  主入口 1  子入口 2   都不传 获取二维码状态
	 * @param callback
	 */
	public void modifyCodeState(Context context,long classId,int isOpen,int type,IApiCallBack callback){
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "100219");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId", classId);
		params.put("isOpen", isOpen);
		params.put("type", type);
		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}
	
	/**
	 * 加班级或好友接口
	 * @param context
	 * @param type
	 * @param classCode// type=1班级 type=2个人码
	 * @param callback
	 */
	public void getClassInfoByClassCode(Context context,int type,String classCode,IApiCallBack callback){
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "100220");
		params.put("type", type);
		params.put("classCode", classCode);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}
	
	/**
	 * 好友邀请接口
	 * @param context
	 * @param inviteUser  发来邀请的人的编号
	 * @param callback
	 */
	public void inviteUser(Context context,long inviteUser,IApiCallBack callback){
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "100221");
		params.put("inviteUser", inviteUser);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}
	
	/**
	 * 好友邀请接口
	 * @param context
	 * @param inviteUserIds
	 * @param callback
	 */
	public void inviteUser(Context context,String inviteUserIds,IApiCallBack callback){
		Map<String, Object> params = new HashMap<String, Object>();
    	// Uses the same cmd code as MsgRequest but sends the ids under the key "inviteUserIds" as
    	// a single string. The long overload above uses a different cmd.
    	params.put("cmd", "100211");
		params.put("inviteUserIds", inviteUserIds);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}
	
	/**
	 * 群成员在线状态接口
	 * @param context
	 * @param groupId
	 * @param callback
	 */
	public void getGroupUserOnlineStatus(Context context,String groupId,IApiCallBack callback){
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "100222");
		params.put("groupId", groupId);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}
	
	/**
	 * 获群信管理员创建班级讨论群第一次加入讨论群列表
	 * @param context
	 * @param callback
	 */
	public void fistInClassGroup(Context context,IApiCallBack callback){
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "100223");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}
	
	/**
	 * 点击立即同步，首次同步成功，需要更新最新所有人通讯录
	 * @param context
	 * @param callback
	 */
	public void FirstUpdateContacts(Context context,IApiCallBack callback){
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("cmd", "100224");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, callback);
	}

	public void CancelRequest(Context context) {
		// Delegates to httpRequest with the same context. It does not touch the isloading gate or
		// any task started by contactsMobile.
		httpRequest.CancelRequest(context);
	}
}
