/*
 * Splits an IApiCallBack result into onSuccess with the JSON or onFailed with the request's cmd.
 */
package cn.teltaren.xxt.pcg.adapter;

import cn.teltaren.ssp.http.IApiCallBack;

import org.json.JSONObject;

/** 把请求结果分成成功（返回的JSON）和失败（请求的接口码）两个回调。 */
public abstract class RequestCallback implements IApiCallBack {

	public abstract void onSuccess(Object object);

	public abstract void onFailed(Object object);

	@Override
	public void onGetResult(String url, String cmd, JSONObject json, int errorCode) {
		// A null JSON counts as a failure even when errorCode is 0.
		if (errorCode == 0 && json != null) {
			onSuccess(json);
		} else {
			onFailed(cmd);
		}
	}
}
