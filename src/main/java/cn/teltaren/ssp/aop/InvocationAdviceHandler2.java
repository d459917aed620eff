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
 * Same as InvocationAdviceHandler, but proxies an IApiCallBack2 target held in obj2.
 */
public class InvocationAdviceHandler2 implements InvocationHandler {

    // 保存被代理的目标
    private IApiCallBack obj;

    private IApiCallBack2 obj2;

    private static Class clazz;

    private InvocationAdviceHandler2() {
    }

    private InvocationAdviceHandler2(Object obj) {
        this.obj = (IApiCallBack) obj;
    }

    private InvocationAdviceHandler2(Object obj, String xx) {
        this.obj2 = (IApiCallBack2) obj;
    }

    /**
     * Uses the one-argument constructor, which fills obj, not obj2; invoke then calls obj.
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
     * The only factory that fills obj2; the target must be an IApiCallBack2 or the cast throws
     * ClassCastException.
     */
    public static Object getInstance2(Object obj) {
        return Proxy.newProxyInstance(obj.getClass().getClassLoader(), InvocationAdviceHandler.interfaces(obj),
                new InvocationAdviceHandler2(obj, ""));
    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // 调用方法之前，我们可以添加自己的操作
        Object returnObject =null;
        Object target = obj2 != null ? obj2 : obj;
        if(target instanceof IMethodBeforeAdvice){
            ((IMethodBeforeAdvice) target).before(args, method);
        }
        // The call and all three hooks go to the target (obj2, or obj when obj2 is unset), in the
        // order before, call, afterReturning, decryption.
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
