/*
 * Pairs a reflected Method with a target object so data can be handed back by calling that method
 * later. getMethod looks the method up by name and parameter types, and execute calls it once with
 * the given arguments and then clears both references.
 */
package com.ralsavik.cmlibrary;

import java.lang.reflect.Method;

/**
 * Class is used to invoke a method on a target object reflectively, passing the data to the client
 */
public class Callback {
    private Method method;
    private Object target;

    public Callback(Object targetObject, Method callback) {
        method = callback;
        target = targetObject;
    }

    /**
     * getDeclaredMethod finds only methods declared on owner itself, not inherited ones; any
     * lookup error is printed and gives null.
     */
    public static Method getMethod(Class owner, String methodName, Class... params) {
        Method method;
        try {
            method = owner.getDeclaredMethod(methodName, params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return method;
    }

    /**
     * After one run the references are cleared, so a later execute fails inside the try and only
     * prints a stack trace.
     */
    public void execute(Object... args) {
        try {
            method.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        method = null;
        target = null;
    }

    @Override
    protected void finalize() throws Throwable {
        method = null;
        target = null;
        super.finalize();
    }
}
