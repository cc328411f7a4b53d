package com.branoro.msmartsdk.common.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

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
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), collectInterfaces(target.getClass()), this);
    }

    private static Class<?>[] collectInterfaces(Class<?> cls) {
        Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            Collections.addAll(interfaces, c.getInterfaces());
        }
        return interfaces.toArray(new Class<?>[0]);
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
