/*
 * Hook the proxy handlers call last, after afterReturning, with the call's arguments.
 */
package cn.teltaren.ssp.aop.advice;

import cn.teltaren.ssp.http.IApiCallBack;

public interface IDecryptionAdvice extends IApiCallBack {
	void decryption(Object[] args);
}
