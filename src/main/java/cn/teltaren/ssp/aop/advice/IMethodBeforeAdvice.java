/*
 * Hook the proxy handlers call before invoking the target method, with its arguments.
 */
package cn.teltaren.ssp.aop.advice;

import cn.teltaren.ssp.http.IApiCallBack;

import java.lang.reflect.Method;

public interface IMethodBeforeAdvice extends IApiCallBack {
	void before(Object[] args, Method method);
}
