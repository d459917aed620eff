package cn.teltaren.ssp.aop;

import cn.teltaren.ssp.aop.advice.IAfterReturningAdvice;
import cn.teltaren.ssp.aop.advice.IDecryptionAdvice;
import cn.teltaren.ssp.aop.advice.IMethodBeforeAdvice;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IApiCallBack2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Same as InvocationAdviceHandler, but proxies an IApiCallBack2 target held in zipCallBack.
 */
public class InvocationAdviceHandler2 implements InvocationHandler {

    // 保存被代理的目标
    private IApiCallBack callBack;

    private IApiCallBack2 zipCallBack;

    private static Class clazz;

    private InvocationAdviceHandler2() {
    }

    private InvocationAdviceHandler2(Object obj) {
        this.callBack = (IApiCallBack) obj;
    }

    private InvocationAdviceHandler2(Object obj, String xx) {
        this.zipCallBack = (IApiCallBack2) obj;
    }

    /**
     * Uses the one-argument constructor, which fills callBack, not zipCallBack; invoke then calls
     * callBack.
     */
    public static Object getInstance(Object obj , Class t) {
        Object retObject = Proxy.newProxyInstance(obj.getClass().getClassLoader(), InvocationAdviceHandler.interfaces(obj),
                new InvocationAdviceHandler2(obj));
        clazz = t;
        return retObject;
    }


    public static Object getInstance(Object obj ) {
        return Proxy.newProxyInstance(obj.getClass().getClassLoader(), InvocationAdviceHandler.interfaces(obj),
                new InvocationAdviceHandler2(obj));
    }


    /**
     * The only factory that fills zipCallBack; the target must be an IApiCallBack2 or the cast
     * throws ClassCastException.
     */
    public static Object getInstance2(Object obj) {
        return Proxy.newProxyInstance(obj.getClass().getClassLoader(), InvocationAdviceHandler.interfaces(obj),
                new InvocationAdviceHandler2(obj, ""));
    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // 调用方法之前，我们可以添加自己的操作
        Object returnObject =null;
        Object target = zipCallBack != null ? zipCallBack : callBack;
        if(target instanceof IMethodBeforeAdvice){
            ((IMethodBeforeAdvice) target).before(args, method);
        }
        // The call and all three hooks go to the target (zipCallBack, or callBack when zipCallBack
        // is unset), in the order before, call, afterReturning, decryption.
        returnObject = method.invoke(target, args);
        if(target instanceof IAfterReturningAdvice){
            ((IAfterReturningAdvice)target).afterReturning(method, args, returnObject);
        }
        if(target instanceof IDecryptionAdvice){
            ((IDecryptionAdvice)target).decryption(args);
        }
        return returnObject;
    }
}
