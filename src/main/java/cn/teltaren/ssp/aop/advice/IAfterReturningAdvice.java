/*
 * Hook the proxy handlers call after the target method returns, with its result.
 */
package cn.teltaren.ssp.aop.advice;

import cn.teltaren.ssp.http.IApiCallBack;

import java.lang.reflect.Method;

public interface IAfterReturningAdvice extends IApiCallBack {
	void afterReturning(Method method, Object[] args,Object object);
}
