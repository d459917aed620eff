package cn.teltaren.ssp.http;

import android.content.Context;
import android.graphics.Bitmap;

import cn.teltaren.ssp.aop.advice.IRequestFileCallBack;
import cn.teltaren.ssp.encryption.IEncryptionInterface;

import java.io.File;
import java.util.Map;

/**
 * http请求接口<br>
 * 说明：主要根据具体的业务需要声明具体的请数据求接口<p>
 * */
public interface IQTHttpRequest {

	/**
	 * 下载图片
	 * @param url 图片资源所在地址
	 * @param samplingSize 像素压缩比例(值如：2，4，6，8)
	 * @param tries 请求次数
	 * @return Bitmap
	 * */
	public Bitmap downloadBitmap(String url, int samplingSize, int tries)
			throws Exception;
	
	/**
	 * 请求数据
	 * @param ac 程序上下文
	 * @param url 请求地址
	 * @param params 请求参数
	 * @param mCallBack 数据回传接口
	 * */
	public abstract void getRequest(Context ac, final String url,
			final Map<String, Object> params, final IApiCallBack mCallBack);

	/**
	 * 请求数据
	 * @param url 请求地址
	 * @param params 请求参数
	 * @param ac 程序上下文
	 * @param mCallBack 数据回传接口
	 * */
	public abstract void requestData(Context ac, final String url,
			final Map<String, Object> params, final IApiCallBack mCallBack); 
			
	/**
	 * 请求数据
	 * @param url 请求地址
	 * @param ac 程序上下文
	 * @param params 请求参数
	 * @param mCallBack 数据回传接口
	 * */
	public abstract void requestDataForGd(final String url, Context ac, final Map<String, Object> params, final IApiCallBack mCallBack);
	
	/**
	 * 请求数据<br>
	 * 说明：该接口用来返回后台 压缩数据*.gz(字节编码数据) <p>
	 * 
	 * @param url 请求地址
	 * @param ac 程序上下文
	 * @param params 请求参数
	 * @param mCallBack 数据回传接口
	 * */
	public abstract void requestDataForGd2(final String url, Context ac, final Map<String, Object> params, final IApiCallBack2 mCallBack);
	
	/**
	 * 取消请求
	 * @param ac 程序上下文
	 * */
	public abstract void CancelRequest(Context ac);
	
	/**
	 * 请求文件数据
	 * @param url 请求地址
	 * @param params 请求参数
	 * @param filename 文件保存的文件名
	 * @param uploadHost 上传地址
	 * @param mCallBack 数据回传接口
	 * */
	public abstract void requestFileData(final String url,
			final Map<String, Object> params,final String filename,
			final String uploadHost,final IRequestFileCallBack mCallBack);
	
	/**
	 * 发送加密数据
	 * 
	 * @param url 请求地址
	 * @param datas 数据
	 * @param mCallBack 数据回调
	 * */
	 public abstract void sendEncryptionData(final String url,final String datas,final IEncryptionInterface mCallBack);

	 /**
	  * 说明：json数据传递（json串直接传递到后台服务器）<p>
	  * 
	  * @param datas 数据
	  *        url 请求地址
	  *        ac 上下文对象
	  *        mCallBack 数据回调
	  * */
	 public abstract void sendJsonData(Context ac,final String url,final String datas,final IApiCallBack mCallBack);
	 
	 /**
	  * 说明：文件数据传递<p>
	  * 
	  * @param url 请求地址
	  *        params 请求参数
	  *        files 文件
	  *        ac 上下文对象
	  *        mCallBack 数据回调
	  * */
	 public abstract void sendFileData(Context ac,final String url,
				final Map<String, Object> params,final Map<String, File> files,
				final IApiCallBack mCallBack);
	 
	 /**
	  * Uploads one file. The outcome is delivered through IApiCallBack.
	  */
	 public abstract void sendImageFile(Context ac,final String url,final File file,final IApiCallBack mCallBack);
	 
	 /**
	  * Has the same parameters as sendImageFile, for a file of any kind.
	  */
	 public abstract void sendFile(Context ac,final String url,final File file,final IApiCallBack mCallBack);
}
