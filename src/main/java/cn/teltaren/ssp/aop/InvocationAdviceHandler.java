/*
 * Wraps a callback object in a dynamic proxy that exposes every interface of its class hierarchy
 * and routes each call through optional advice hooks. A factory collects the interfaces with
 * interfaces(), builds a handler holding the target, and returns the proxy. invoke then runs
 * before, the real method on callBack, afterReturning and decryption, each only when the target
 * implements the matching advice interface.
 */
package cn.teltaren.ssp.aop;

import cn.teltaren.ssp.aop.advice.IAfterReturningAdvice;
import cn.teltaren.ssp.aop.advice.IDecryptionAdvice;
import cn.teltaren.ssp.aop.advice.IMethodBeforeAdvice;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IApiCallBack2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class InvocationAdviceHandler implements InvocationHandler {

    // 保存被代理的目标
    private IApiCallBack callBack;

    private IApiCallBack2 zipCallBack;

    /**
     * Static, so one value is shared by every handler, and each call to getInstance(obj, t)
     * overwrites it.
     */
    private static Class clazz;

    private InvocationAdviceHandler() {
    }

    private InvocationAdviceHandler(Object obj) {
        this.callBack = (IApiCallBack) obj;
    }

    private InvocationAdviceHandler(Object obj, String xx) {
        this.zipCallBack = (IApiCallBack2) obj;
    }

    /** Every interface of the target's class and its superclasses: a callback often inherits IApiCallBack. */
    static Class<?>[] interfaces(Object obj) {
        Set<Class<?>> all = new LinkedHashSet<Class<?>>();
        // getInterfaces lists only the interfaces a class declares directly, so the loop climbs to
        // Object. The LinkedHashSet drops repeats, which Proxy.newProxyInstance would reject, and
        // keeps declaration order.
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            all.addAll(Arrays.asList(c.getInterfaces()));
        }
        return all.toArray(new Class<?>[0]);
    }

    /**
     * Builds a proxy over every interface the target implements; the target must be an
     * IApiCallBack or the cast throws ClassCastException.
     */
    public static Object getInstance(Object obj , Class t) {
        Object retObject = Proxy.newProxyInstance(obj.getClass().getClassLoader(), interfaces(obj),
                new InvocationAdviceHandler(obj));
        clazz = t;
        return retObject;
    }


    /**
     * Builds the same proxy as the two-argument form but leaves clazz as it was.
     */
    public static Object getInstance(Object obj ) {
        return Proxy.newProxyInstance(obj.getClass().getClassLoader(), interfaces(obj),
                new InvocationAdviceHandler(obj));
    }


    public static Object getInstance2(Object obj) {
        return Proxy.newProxyInstance(obj.getClass().getClassLoader(), interfaces(obj),
                new InvocationAdviceHandler(obj, ""));
    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // 调用方法之前，我们可以添加自己的操作
        Object returnObject =null;
		if(callBack instanceof IMethodBeforeAdvice){
			((IMethodBeforeAdvice) callBack).before(args, method);
		}
        // An exception thrown by the target arrives wrapped in InvocationTargetException, and both
        // later hooks are skipped.
        returnObject = method.invoke(callBack, args);
		if(callBack instanceof IAfterReturningAdvice){
			((IAfterReturningAdvice)callBack).afterReturning(method, args, returnObject);
		}
		if(callBack instanceof IDecryptionAdvice){
			((IDecryptionAdvice)callBack).decryption(args);
		}
        return returnObject;
    }

}
