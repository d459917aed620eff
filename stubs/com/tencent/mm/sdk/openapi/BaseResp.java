// Stand-in for the WeChat open SDK's BaseResp (not served by any registry): the answer handed to
// IWXAPIEventHandler.onResp, with the SDK's error codes.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
	}
}
