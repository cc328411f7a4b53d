/*
 * Wraps three reflection steps: creating an instance from a class name, finding a public method
 * and invoking it. Each step logs its failure and returns null instead of throwing.
 */
package com.branoro.msmartsdk.common.utils;

import java.lang.reflect.Method;

/**
 * Reflection helpers; failures are logged and give null.
 */
public class HelperReflect {

    private static final String TAG = "HelperReflect";

    public static Object getObject(String className) {
        try {
            // Needs a no-argument constructor; any Throwable, class initialisation errors
            // included, is caught.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            LogUtils.e(TAG, "getObject failed : " + className + " " + e);
            return null;
        }
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (Throwable e) {
            LogUtils.e(TAG, "getMethod failed : " + name + " " + e);
            return null;
        }
    }

    public static Object invoke(Object target, Method method, Object... args) {
        try {
            // A null result can come from a void method as well as from a failure, and callers
            // cannot tell the two apart.
            return method.invoke(target, args);
        } catch (Throwable e) {
            // Guards against a null method so that building the log message does not throw.
            LogUtils.e(TAG, "invoke failed : " + (method == null ? null : method.getName()) + " " + e);
            return null;
        }
    }
}
