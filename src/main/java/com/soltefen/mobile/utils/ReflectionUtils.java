package com.soltefen.mobile.utils;

import java.lang.reflect.Method;

/**
 * Calls optional companion libraries that may be missing from the application.
 */
public class ReflectionUtils {

    public static final ReflectionUtils INSTANCE = new ReflectionUtils();

    public static ReflectionUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Calls the static method of the class with string arguments; returns null when the class or
     * the method is missing.
     */
    public Object invokeStaticMethodFromClass(String className, String methodName, String... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            Method method = Class.forName(className).getMethod(methodName, types);
            return method.invoke(null, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
