package cn.teltaren.xxt.pcg.adapter;

import cn.teltaren.ssp.http.IApiCallBack;

import org.json.JSONObject;

/** 把请求结果分成成功（返回的JSON）和失败（错误码）两个回调。 */
public abstract class RequestCallback implements IApiCallBack {

	public abstract void onSuccess(Object object);

	public abstract void onFailed(Object object);

	@Override
	public void onGetResult(String tag, String errorCode, JSONObject json, int errType) {
		// Success needs both errType 0 and a JSON body. A null body still goes to onFailed with
		// the error code.
		if (errType == 0 && json != null) {
			onSuccess(json);
		} else {
			onFailed(errorCode);
		}
	}
}
