/*
 * Builds request maps for the class photo album screens and sends them through the inherited
 * httpRequest, through one shared instance. Each public method puts a command code under "cmd"
 * plus its own arguments, then hands the map to classAlbumMobile. classAlbumMobile adds the common
 * fields and picks the endpoint and send method from the configured protocol version. When that
 * version is "1.6.2", most methods use a code with an extra leading "1" (10052 becomes 110052).
 * The callback receives the server's reply.
 */
package cn.teltaren.xxt.http.classalbum;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.config.ConfigRead;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassAlbumRequestApi  extends BaseNetworkRequestApi {
	/**
	 * Holds the one shared instance; getInstance creates it on the first call and returns the same
	 * object on every later call.
	 */
	private static ClassAlbumRequestApi api=null;
	private ClassAlbumRequestApi(){};
	 
	public static ClassAlbumRequestApi getInstance(){
		if(api == null){
			api=new ClassAlbumRequestApi();
		}
		return api;
	}
	private ConfigRead configRead;
	public void classAlbumMobile(Context mContext,Map<String, Object> params,IApiCallBack callback){
		Map<String, Object> data = new HashMap<String, Object>();
		// The protocol version is read again on every call, so a change in configuration affects
		// the next request without rebuilding this object.
		if (ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")) {
	
			// Identity and session fields come from the current role in BaseApplication at send
			// time, so a request built after a role switch carries the new account.
			data.put("account", BaseApplication.getRole().getAccount());
			data.put("areaAbb", BaseApplication.getRole().getAreaAbb());
			data.put("className", BaseApplication.getRole().getClassName());
			data.put("dateTime",null);
			data.put("platform", "android");
			data.put("schoolId", BaseApplication.getRole().getSchoolId());
			data.put("sessionKey", BaseApplication.getSession());
			data.put("userId", BaseApplication.getRole().getUserId());
			data.put("userType", BaseApplication.getRole().getUserType());
			data.put("version", ShareData.getInstance()
					.getConfigRead().getProtocolVersion());
			// Caller params are merged after the common fields, so any key the caller also sets,
			// such as "version", replaces the common value.
			if(params!=null){
				data.putAll(params);
			}
	
			// The command code is appended as a path segment: with cmd "110053" the request goes
			// to CLASSALBUM_URL + "/110053". If params is null, no cmd is present and the string
			// "null" is appended.
			httpRequest.requestDataForGd(URLHelper.CLASSALBUM_URL+"/"+data.get("cmd"), mContext, data, callback);
		}else{
			// For other protocol versions, the fields returned by getAppInfo are merged first and
			// caller params after, so the caller's values win. Everything is posted to the base
			// album URL through requestData instead of requestDataForGd.
			data.putAll(ShareData.getInstance().getAppInfo(String.valueOf(data.get("cmd"))));
			if(params !=null){
				data.putAll(params);
			}
			httpRequest.requestData(mContext, URLHelper.CLASSALBUM_URL,data, callback);
		}
	}
	
	/**
	 * 班级相册信息
	 * @param mContext
	 * @param callback
	 */
	public void classAlbumList(Context mContext,int schoolId,long classId,IApiCallBack callback){
		// Only 1 and 2 are sent, and they go out under "type"; for any other value the method
		// returns without sending and the callback is never called.
		if(schoolId == 1 || schoolId ==2){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("type", schoolId);
			params.put("classId", classId);
			params.put("cmd", "10051");
			classAlbumMobile(mContext, params, callback);
		}
	}

	/**
	 * 班级相册信息
	 * @param mContext
	 * @param callback
	 */
	public void classAlbumInformation(Context mContext,long classId,IApiCallBack callback){

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("classId", classId);
			// Picks the command code for the active protocol: "110052" under 1.6.2, otherwise
			// "10052".
			if (ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")) {
				params.put("cmd", "110052");
			}else {
				params.put("cmd", "10052");
			}

			classAlbumMobile(mContext, params, callback);

	}
	
	/**
	 * 所有相册列表
	 * @param mContext
	 * @param callback
	 */
	public void albumList(Context mContext,String classId,int type,int page,int size , IApiCallBack callback){
	
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("classId", classId);
			if (ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")) {
				params.put("cmd", "110053");
			}else{
				params.put("cmd", "10053");
			}
			// type, page and size go out as given, with no range check here.
			params.put("type", type);
			params.put("page", page);
			params.put("size", size);
			classAlbumMobile(mContext, params, callback);
	}
	
	/**
	 * 全部我的相册列表
	 * @param mContext
	 * @param callback
	 */
	public void moreAlbums(Context mContext,long classId,int type,long viewUserId,int viewUserType,int extra,String dt,int page,int size, IApiCallBack callback){
			
			Map<String, Object> params = new HashMap<String, Object>();
			// Under 1.6.2 the code is "110054", otherwise "10054".
			if (ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")) {
				params.put("cmd", "110054");
			}else {
				params.put("cmd", "10054");
			}

			params.put("classId", classId);
			params.put("type", type);
			params.put("page", page);
			params.put("size", size);
			params.put("viewUserId", viewUserId);
			params.put("viewUserType", viewUserType);
			// dt is passed as the string the caller gave, and null is stored as is. Putting "page"
			// again below writes the same value, so the map still holds one entry for it.
			params.put("dt", dt);
			params.put("page", page);
			classAlbumMobile(mContext, params, callback);
	}
	
	/**
	 * 相册详情
	 * @param mContext
	 * @param photoId
	 * @param callback
	 */
	public void albumDetails(Context mContext,long photoId,IApiCallBack callback){
	
			Map<String, Object> params = new HashMap<String, Object>();
			if (ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")) {
				params.put("cmd", "110055");
			}else {
				params.put("cmd", "10055");
			}
			params.put("photoId", photoId);
			classAlbumMobile(mContext, params, callback);
	}
	
	/**
	 * 删除相册
	 * @param mContext
	 * @param photoIds
	 * @param callback
	 */
	public void deleteAlbums(Context mContext,List<Long> photoIds, IApiCallBack callback){
		// A null or empty list returns early with no request and no callback. This also keeps the
		// trailing-comma trim below from running on an empty buffer.
		if (photoIds == null || photoIds.size() == 0) {
			return;
		}
			
			StringBuffer sb = new StringBuffer();
			Map<String, Object> params = new HashMap<String, Object>();
			if (ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")) {
				params.put("cmd", "110056");
			}else {
				params.put("cmd", "10056");
			}
			// Each id is followed by a comma, then the last character is cut off. For ids [3, 7]
			// the buffer becomes "3,7," and is sent as "3,7".
			for (Long id : photoIds) {
				sb.append(id+",");
			}
			params.put("photoIds", sb.toString().substring(0, sb.length()-1));
			classAlbumMobile(mContext, params, callback);
	}
	
	/**
	 * 相册评论列表
	 * @param mContext
	 * @param photoId
	 * @param pullType
	 * @param size
	 * @param dt
	 * @param callback
	 */
	public void albumCommentList(Context mContext,long photoId,int pullType,int size,String dt,IApiCallBack callback){
			Map<String, Object> params = new HashMap<String, Object>();
			// Under 1.6.2 the code is "110057", otherwise "10057".
			if (ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")) {
				params.put("cmd", "110057");
			}else {
				params.put("cmd", "10057");
			}
			
			params.put("photoId", photoId);
			// pullType, size and dt are sent unchanged.
			params.put("pullType", pullType);
			params.put("size", size);
			params.put("dt", dt);
			classAlbumMobile(mContext, params, callback);
	}
	
	/**
	 * 评论
	 * @param mContext
	 * @param photoId
	 * @param content
	 * @param commentId
	 * @param callback
	 */
	public void albumComment(Context mContext,long photoId,String content,long commentId,IApiCallBack callback){
		
		Map<String, Object> params = new HashMap<String, Object>();
		// Under 1.6.2 the code is "110058", otherwise "10058".
		if (ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")) {
			params.put("cmd", "110058");
		}else {
			params.put("cmd", "10058");
		}

		params.put("photoId", photoId);
		params.put("content", content);
		// commentId is always sent, whatever value the caller passes.
		params.put("commentId", commentId);
		classAlbumMobile(mContext, params, callback);
}
	
	/**
	 * 删除评论
	 * @param mContext
	 * @param commentId
	 * @param callback
	 */
	public void deleteAlbumComment(Context mContext,long commentId,IApiCallBack callback){
		
			Map<String, Object> params = new HashMap<String, Object>();
			// Under 1.6.2 the code is "110059", otherwise "10059".
			if (ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")) {
				params.put("cmd", "110059");
			}else {
				params.put("cmd", "10059");
			}
			
			params.put("commentId", commentId);
			classAlbumMobile(mContext, params, callback);
	}

	/**
	 * 上传图片
	 * @param mContext
	 * @param classId
	 * @param pics
	 * @param studentId
	 * @param shareType
	 * @param isGetCent
	 * @param callback
	 */
	public void uploadPhotos(Context mContext, long classId, List<Photos> pics, int studentId, int shareType,
							 int isGetCent,
			IApiCallBack callback) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		// Uploads use a code with three digits after "10": "1100510" under 1.6.2, otherwise
		// "100510".
		if (ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")) {
			params.put("cmd", "1100510");
		}else {
			params.put("cmd", "100510");
		}
		params.put("classId", classId);
		params.put("shareType", shareType);
		params.put("studentId", studentId);
		// The Photos list itself is stored in the map, not a string form of it. How it is encoded
		// is left to the request layer.
		params.put("photos", pics);
		params.put("isGetCent", isGetCent);
		classAlbumMobile(mContext, params, callback);
	}

	/**
	 * Same request as the overload above, with an extra "classIds" string. Both share the same
	 * command code.
	 */
	public void uploadPhotos(Context mContext, long classId, String classIds, List<Photos> pics, int studentId, int shareType,
							 int isGetCent,
							 IApiCallBack callback) {

		Map<String, Object> params = new HashMap<String, Object>();
		if (ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")) {
			params.put("cmd", "1100510");
		}else {
			params.put("cmd", "100510");
		}
		params.put("classId", classId);
		params.put("classIds", classIds);
		params.put("shareType", shareType);
		params.put("studentId", studentId);
		params.put("photos", pics);
		params.put("isGetCent", isGetCent);
		classAlbumMobile(mContext, params, callback);
	}

	/**
	 * Sends the same upload command with only classId and a list of Image objects. No shareType,
	 * studentId or isGetCent keys are set.
	 */
	public void uploadImages(Context mContext, long classId,   List<Image> pics,IApiCallBack callback) {

		Map<String, Object> params = new HashMap<String, Object>();
		if (ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")) {
			params.put("cmd", "1100510");
		}else {
			params.put("cmd", "100510");
		}
		params.put("classId", classId);
		params.put("photos", pics);

		classAlbumMobile(mContext, params, callback);
	}


	/**
	 * 评论和点赞列表
	 * @param mContext
	 * @param schoolYearId sent as "type"
	 * @param pullType
	 * @param dt
	 * @param size
	 * @param type sent as "classId"
	 * @param callback
	 */
	public void albumCommentAndPraiseList(Context mContext, int schoolYearId,int pullType,String dt,int size,int type,
			IApiCallBack callback) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		if (ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")) {
			params.put("cmd", "1100511");
		}else {
			params.put("cmd", "100511");
		}
		
		// Under 1.6.2 the code is "1100511", otherwise "100511".
		params.put("classId", type);
		params.put("type", schoolYearId);
		params.put("pullType", pullType);
		params.put("dt", dt);
		params.put("size", size);
		classAlbumMobile(mContext, params, callback);
	}
	
	/**
	 * 相册评论点赞详情
	 * @param mContext
	 * @param photoId
	 * @param like
	 * @param callback
	 */
	public void albumPicCommentAndPraiseList(Context mContext,Long photoId,int like,
			IApiCallBack callback) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		if (ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")) {
			// Under 1.6.2 the code is "1100512", otherwise "100512". photoId is a boxed Long and
			// may be null.
			params.put("cmd", "1100512");
		}else {
			params.put("cmd", "100512");
		}
		
		params.put("photoId", photoId);
		params.put("like", like);
		classAlbumMobile(mContext, params, callback);
	}
	
	/**
	 * 删除相册
	 * @param mContext
	 * @param photoId
	 * @param callback
	 */
	public void deleteAlbum(Context mContext,Long photoId,
			IApiCallBack callback) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		// This command code is fixed at "100513" and does not change with the protocol version.
		// Under 1.6.2 it is still appended to the URL path.
		params.put("cmd", "100513");
		
		params.put("photoId", photoId);
		classAlbumMobile(mContext, params, callback);
	}
	
	/**
	 * 修改相册描述
	 * @param mContext
	 * @param photoId
	 * @param desc
	 * @param callback
	 */
	 public void editAlbum(Context mContext,Long photoId,String desc,
	 		IApiCallBack callback) {
	 	
	 	Map<String, Object> params = new HashMap<String, Object>();
	 	// Fixed at "100514" for every protocol version. The new description is sent under "desc".
	 	params.put("cmd", "100514");
	 	
	 	params.put("photoId", photoId);
	 	params.put("desc", desc);
	 	classAlbumMobile(mContext, params, callback);
	 }

	/**
	 * 取消所有网络请求
	 */
	public void CancelRequest(Context mContext){
		// Delegates cancellation to the shared request object for the given context; which
		// requests stop depends on that object.
		httpRequest.CancelRequest(mContext);
	}
}
