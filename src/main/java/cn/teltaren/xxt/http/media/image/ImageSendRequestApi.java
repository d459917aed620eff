package cn.teltaren.xxt.http.media.image;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.io.File;
import java.util.HashMap;

/**
 * 图片发送(APIs)
 */
public class ImageSendRequestApi extends BaseNetworkRequestApi{
	
	/**
	 * Lazily created singleton shared by all callers; the null check is unsynchronized, so two
	 * threads racing on first use can each build an instance.
	 */
	private static ImageSendRequestApi api=null;

	public static ImageSendRequestApi getInstance(){

		if(api==null){
			api=new ImageSendRequestApi();
		}
		return api;
	}

	private ImageSendRequestApi(){}


	/**
	 * 移动段发送图片(包括头像)
	 * @param context				上下文
	 * @param userId            	用户Id
	 * @param userType          	用户类型
	 * @param receiverId        	接收者Id
	 * @param receiverType      	接收者类型
	 * @param originFile			图片文件
	 * @param callBack				回调实例(需实现 onGetResult() )
	 */
	public void imageSendMobile(Context context,String userId,String userType,String receiverId,String receiverType,File originFile,IApiCallBack callBack){

		// A null file makes the call a no-op: no request is sent and the callback is never
		// invoked, so callers waiting on onGetResult get nothing.
		if (originFile != null) {
			//文件上传
			HashMap<String, File> fileMap = new HashMap<String, File>();
			// This map is filled but never passed on; only originFile goes to sendImageFile.
			fileMap.put("file", originFile);
            // header上传
            httpRequest.sendImageFile(context, URLHelper.SENDIMAGE_URL+"/"+userId+"/"+userType+"/"+receiverId+"/"+receiverType,originFile,callBack);
		}
	}
	
	/**
	 * 发送图片
	 * @param context
	 * @param userId
	 * @param userType
	 * @param receiverId
	 * @param receiverType
	 * @param imageName
	 * @param originFile
	 * @param callBack
	 */
	public void imageSendMobileForGd(Context context,String userId,String userType,String receiverId,String receiverType,String imageName,File originFile,IApiCallBack callBack){

		// Neither this map nor fileMap below reaches the request.
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The second argument handed to sendFile is only the joined ids plus imageName, with no
		// base URL prepended here.
		if (originFile != null) {
			//文件上传
			HashMap<String, File> fileMap = new HashMap<String, File>();
			fileMap.put("file", originFile);
            // header上传
			httpRequest.sendFile(context, userId+"/"+userType+"/"+receiverId+"/"+receiverType+"/"+imageName,originFile,callBack);
		}
	}
	
	/**
	 * 
	 * 移动端图片轻应用上传
	 * @param context
	 * @param uploadUrl
	 * @param originFile
	 * @param callBack
	 */
	public void imageSendMobileForGd(Context context,String uploadUrl,File originFile,IApiCallBack callBack){

		// Unused map; only uploadUrl and originFile are sent.
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Null file means nothing is sent and the callback stays silent.
		if (originFile != null) {
			//文件上传
			HashMap<String, File> fileMap = new HashMap<String, File>();
			fileMap.put("file", originFile);
            // header上传
			httpRequest.sendFile(context, uploadUrl,originFile,callBack);
		}
	}
	
	//取消网络请求
	public void CancelRequest(Context context){
		
		httpRequest.CancelRequest(context);
	}
}
