package cn.teltaren.ssp.http;

/**
 * http 返回*.gz类型数据流的接口返回回调接口<br>
 * 说明：该接口专门用于返回后台 压缩数据*.gz(字节编码数据)功能 <p>
 * 
 * */
public interface IApiCallBack2 {
	
	/**
	 * 接口获取返回的数据回调
	 * 
	 * */
	public void onGetResultZip(String api_name, String resultCode, byte [] datas, int nowRequestPage);
}
