package cn.teltaren.ssp.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http流接口返回回调接口<br>
 * 说明：http 接口不适用于返回 文件流数据 功能 <p>
 * 
 * */
public interface IApiCallBack {
	
	/**
	 * 接口获取返回的数据回调
	 * 
	 * */
	public void onGetResult(String api_name, String resultCode, JSONObject datas, int nowRequestPage) throws JSONException;
}
