/*
 * Builds and sends the server requests behind the discovery and business-subscription screens,
 * reached through one lazily created shared instance. Each request method fills a map with a "cmd"
 * code and its own fields. It then merges in ShareData's app info for that code and passes the
 * map, an endpoint from URLHelper and the callback to the inherited httpRequest. "cmd" has to be
 * put before the merge, because the merge looks it up. Where the merge comes after the fields, app
 * info overwrites any key of the same name; where it comes first, the method's own fields win.
 */
package cn.teltaren.xxt.http.found;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.OrderCommodityList;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoundRequestApi extends BaseNetworkRequestApi {
	
	
	/**
	 * Created on the first getInstance call and reused afterwards; the private constructor keeps
	 * other classes from making more.
	 */
	private static FoundRequestApi api=null;
	
	public static FoundRequestApi getInstance(){
		if(api==null){
			api=new FoundRequestApi();
		}
		return api;
	}
	
	
	private FoundRequestApi(){
		
	}
	
	
	/**
	 * Unlike the other methods, this one takes a caller-built map and sends it to HOMESCHOOLE_URL
	 * rather than FOUND_URL.
	 */
	public void foundMobile(Context context, Map<String, Object> params, IApiCallBack callBack) {
		// A null map becomes an empty one. A non-null map is filled in place, so the caller's map
		// gains the app-info keys.
		if(params == null) {
			params = new HashMap<String,Object>();
		}
		
		// If the caller left out "cmd", params.get returns null and String.valueOf turns it into
		// the text "null", which is then passed to getAppInfo.
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.HOMESCHOOLE_URL, params, callBack);
	}
	
	
	/**
	 * Sends the date marker and three numeric filters as code 10081; the ints are boxed as Integer
	 * values in the map.
	 */
	public void CpList(Context context,String dt,int gradeId,int subjectId,int categoryId,IApiCallBack callBack){
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10081");
		params.put("dt", dt);
		params.put("gradeId", gradeId);
		params.put("subjectId", subjectId);
		params.put("categoryId", categoryId);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}
	
	/**
	 * 一键进入 ( 不传APPID的 时候 )
	 */
	public void HtmlOnceEndter(Context context,String id,IApiCallBack callBack){
		// Same code as the four-argument overload below, which also sends appId.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10082");
		params.put("id", id);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}
	
	/**
	 * 一键进入( 带上 APPID的时候 )
	 */
	public void HtmlOnceEndter(Context context,String id,String appId,IApiCallBack callBack){
		// Adds appId to the 10082 request; the three-argument overload leaves the key out
		// entirely.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10082");
		params.put("id", id);
		params.put("appId", appId);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}
	/**
	 * CP详情
	 */
	public void CPDetails(Context context,String id,IApiCallBack callBack){
		// Sends only the id under code 10083.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10083");
		params.put("id", id);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}
	
	public void AppOnceEnter(Context context,String id,IApiCallBack callBack){
		// Same code as the next overload, which also sends appId.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10084");
		params.put("id", id);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}
	public void AppOnceEnter(Context context,String id,String appId,IApiCallBack callBack){
		// Adds appId to the 10084 request; the other overload leaves the key out.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10084");
		params.put("id", id);
		params.put("appId", appId);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}
	
	
	public void BusinessXieBan(Context context,String classId,String keyword,IApiCallBack callBack){
		// Here the merge runs before classId and keyword are put, so these two values replace any
		// app-info entries with the same key.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10085");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("classId", classId);
		params.put("keyword", keyword);
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}
	
	/**
	 * CPList
	 */
	public void BusinessList(Context context,String familyId,IApiCallBack callBack){
		// Sends familyId as the String it receives, while BusinessOporCl and orderHistory send it
		// as an int.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10086");
		params.put("familyId", familyId);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}
	/**
	 * 家长订购或取消业务
	 */
	public void BusinessOporCl(Context context,int familyId,String businessCode,int open,IApiCallBack callBack){
		// open is passed through as an int; its meaning is set by the server, not checked here.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10087");
		params.put("familyId", familyId);
		params.put("businessCode", businessCode);
		params.put("open", open);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}
	/**
	 * 获取订购历史
	 */
	public void orderHistory(Context context,int familyId,String businessCode,long dt,int pullType,int size,IApiCallBack callBack){
		// dt, pullType and size are sent unchanged; this class does no paging or bounds checking.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "100861");
		params.put("familyId", familyId);
		params.put("businessCode", businessCode);
		params.put("dt", dt);
		params.put("pullType", pullType);
		params.put("size", size);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}
	/**
	 * 推送提交获的获取验证码请求
	 */
	public void submitOrder(Context context,int familyId,int listNum,String loginName,String msisdn ,int oprCode,List<OrderCommodityList> orderCommodityList,IApiCallBack callBack){
		// orderCommodityList is put into the map as a List object, so how it is encoded depends on
		// httpRequest.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "100921");
		params.put("familyId", familyId);
		params.put("listNum", listNum);
		params.put("loginName", loginName);
		params.put("msisdn", msisdn);
		params.put("oprCode", oprCode);
		params.put("orderCommodityList", orderCommodityList);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}
	/**
     * banner滚动图
     */
    public void CPBanner(Context context,IApiCallBack callBack){
    	// dt is fixed at 0 and stored as an Integer.
    	HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10088");
		params.put("dt", 0);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
    }
    public void CPScore(Context context,long dt,int pullType,int size,IApiCallBack callBack){
    	// Same paging fields as orderHistory, without family or business data.
    	HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10089");
		params.put("dt", dt);
		params.put("pullType", pullType);
		params.put("size", size);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
    }
    /**
     * 查询CP业务订购入口类型
     */
	public void CPBusinessCan(Context context, String id, IApiCallBack callBack){
    	// Uses code 10090, the same code as qureyBusinessByAppId, so the two methods send
    	// identical requests.
    	HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10090");
		params.put("id", id);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
    }
   	/**
     * 订购或取消业务
     */
	public void openBusiness(Context context,String businessCode,int open,int familyId,IApiCallBack callBack){
		// Shares code 10091 with getVerifictionCode, which sends the same keys apart from
		// familyId.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10091");
		params.put("familyId", familyId);
		params.put("businessCode", businessCode);
		params.put("open", open);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}

	/**
	 * 验证请求码逻辑处理
	 */
	public void qrOpenBusiness(Context context,String verifyCcode,String businessCode,int open,String phone,IApiCallBack callBack){
		// Shares code 10092 with the four-argument openBusiness below, which sends no phone and
		// puts its fields after the merge.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10092");
		params.put("businessCode", businessCode);
		params.put("verifyCcode", verifyCcode);
		params.put("open", open);
		params.put("phone", phone);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}

	/***
	 *  根据ID查询业务订购信息
	 */
	public void qureyBusinessByAppId(Context context,String id,IApiCallBack callBack){
		// Identical in code, keys and endpoint to CPBusinessCan.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10090");
		params.put("id", id);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}

	/***
	 * 查询CP分类列表接口
	 */
	public void queryCpCategoryList(Context context,int type,IApiCallBack callBack){
		// type is sent unchanged; queryRecentCpList and queryRecommendCpList send the same single
		// key under other codes.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10095");
		params.put("type", type);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}

	/***
	 * 查询特定分类的CP列表
	 */
	public void queryRecentCpList(Context context,int type,IApiCallBack callBack){
		// Differs from queryCpCategoryList only in the code, 10096.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10096");
		params.put("type", type);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}

	/***
	 * 关键字搜索CP列表
	 */
	public void searchCpListByKeyword(Context context,String keyword,IApiCallBack callBack){
		// A null keyword is still put into the map; this class does not filter it out.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10097");
		params.put("keyword", keyword);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}

	/**
	 * CP 详情接口
	 */
	public void queryCpInformation2(Context context,String id,IApiCallBack callBack){
		// Uses code 10098, while CPDetails sends the same id under 10083.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10098");
		params.put("id", id);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}

	/**
	 * 查询推荐类型CP列表
	 */
	public void queryRecommendCpList(Context context,int type,IApiCallBack callBack){
		// Sends the same type key under code 10099.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10099");
		params.put("type", type);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}

	/**
	 * 查询CP推荐类型接口
	 */
	public void queryCpRecommendType(Context context,IApiCallBack callBack){
		// Sends no fields of its own, only the code and the merged app info.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "100910");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}

	/**
	 * 家长群开通相关接口接口
	 */
	public void experienceCp(Context context,String businessCode,IApiCallBack callBack){
		// Sends businessCode alone under code 100911.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "100911");
		params.put("businessCode", businessCode);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}
	/**
	 * 中间层业务列表（兼修）
	 */
	public void getJxBusinessList(Context context,String schoolId,int category,IApiCallBack callBack){
		// Goes to BUSINESS_URL. Because the merge runs first, schoolId and category override any
		// app-info keys of the same name.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "100822");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("schoolId", schoolId);
		params.put("category", category);
		httpRequest.requestData(context, URLHelper.BUSINESS_URL, params, callBack);
	}
	/**
	 * 业务开通接口
	 */
	public void openBusiness(Context context,String businessCode,String classId,String phone,String student,IApiCallBack callBack){
		// Goes to LOGIN_URL under code 100012, while openBusiness2 sends the same code to
		// FOUND_URL. The merge comes before the fields here too.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "100012");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("businessCode", businessCode);
		params.put("classId", classId);
		params.put("phone", phone);
		params.put("student", student);
		httpRequest.requestData(context, URLHelper.LOGIN_URL, params, callBack);
	}
	/**
	 * 公告中的告老师接口 
	 */
	public void tellTeacher(Context context,IApiCallBack callBack){
		// Sends only the code and app info, to BUSINESS_URL.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "100823");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.BUSINESS_URL, params, callBack);
	}
	/**
	 * 微咨询获取验证码 
	 */
	public void getVerifictionCode(Context context,String businessCode,int open,IApiCallBack callBack){
		// Code 10091 without familyId; the merge comes before businessCode and open.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10091");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("businessCode", businessCode);
		params.put("open", open);
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}
	/**
	 * 读呀获取验证码 
	 */
	public void getVerifictionCode2(Context context,String businessCode,String phoneNumber,int type,IApiCallBack callBack){
		// Goes to LOGIN_URL. The key is phoneNumber here, while the other methods use phone.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10002");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("businessCode", businessCode);
		params.put("phoneNumber", phoneNumber);
		params.put("type", type);
		httpRequest.requestData(context, URLHelper.LOGIN_URL, params, callBack);
	}
	/**
	 * 读呀业务开通(获取证书) 
	 */
	public void openBusiness2(Context context,String businessCode,String authCode,String phone,int classId,String student,IApiCallBack callBack){
		// classId is an int here, but a String in the LOGIN_URL openBusiness overload.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "100012");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("businessCode", businessCode);
		params.put("authCode", authCode);
		params.put("phone", phone);
		params.put("classId", classId);
		params.put("student", student);
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}

	/**
	 * 订购或取消业务 
	 */
	public void openBusiness(Context context,String businessCode,int open,String verifyCcode,IApiCallBack callBack){
		// Same code and endpoint as qrOpenBusiness, but with no phone and with the fields put
		// after the merge.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "10092");
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		params.put("businessCode", businessCode);
		params.put("open", open);
		params.put("verifyCcode", verifyCcode);
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}

	/**
	 * 绑定设备
	 * @param context
	 * @param cpId
	 * @param deviceNumber
	 * @param imei
	 * @param type
	 * @param callBack
	 */
	public void bindingEquipment(Context context,int cpId,String deviceNumber,String imei,int type,IApiCallBack callBack){
		// The fields are put before the merge, so app info wins on any key clash.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "100912");
		params.put("cpId", cpId);
		params.put("deviceNumber", deviceNumber);
		params.put("imei", imei);
		params.put("type", type);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}


	public void isBindingEquipment(Context context,int cpId,IApiCallBack callBack){
		// Sends only cpId, under code 100913.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "100913");
		params.put("cpId", cpId);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}






	public void getBindingEquipmentInfo(Context context,int cpId,IApiCallBack callBack){
		// Sends only cpId, under code 100914; the request shape matches isBindingEquipment.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("cmd", "100914");
		params.put("cpId", cpId);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.FOUND_URL, params, callBack);
	}
	
	/**
	 * Forwards the context to the inherited httpRequest's CancelRequest; this class keeps no
	 * record of the requests it sends.
	 */
	public void CancelRequest(Context context){
		httpRequest.CancelRequest(context);
    }
	
}
