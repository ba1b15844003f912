/*
 * Finds a method by class name and method name through reflection, unlocks it and calls it on the
 * target, and turns every error into a null result.
 */
package com.ralvodor.util;

import java.lang.reflect.Method;

/**
 * Calls a method by name, for framework methods that are not public.
 */
public class ReflectionUtil {

    /**
     * Calls the no-argument method methodName declared by the class className on target, even when it is not
     * public. Returns its result, or null when the class or method is not there or the call fails.
     */
    public static Object invokeMethod(String className, String methodName, Object target) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName);
            // getDeclaredMethod also returns private and protected methods, and invoke would
            // reject those without this step.
            method.setAccessible(true);
            return method.invoke(target);
        } catch (Exception e) {
            return null;
        }
    }
}
