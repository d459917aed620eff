/*
 * Callback that takes one object to encrypt; the proxy handlers never call it.
 */
package cn.teltaren.ssp.aop.advice;

import cn.teltaren.ssp.http.IApiCallBack;

public interface IEncryptionAdvice extends IApiCallBack {
	void encryption(Object object);
}
