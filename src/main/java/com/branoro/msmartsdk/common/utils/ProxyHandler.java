package com.branoro.msmartsdk.common.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps an object in a dynamic proxy over all its interfaces and logs each call.
 */
public class ProxyHandler implements InvocationHandler {

    private Object mTarget;

    /**
     * @return the proxy, or null for a null target
     */
    public Object bind(Object target) {
        if (target == null) {
            return null;
        }
        mTarget = target;
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        LogUtils.v("ProxyHandler", "invoke " + mTarget.getClass().getSimpleName() + "." + method.getName());
        try {
            return method.invoke(mTarget, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
