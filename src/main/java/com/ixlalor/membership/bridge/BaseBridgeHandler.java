/*
 * Dispatches calls by name string to the public methods of the registered classes, found through
 * reflection. Callers can check hasMethod before invoke. Any failure inside invoke comes back as
 * NotFoundMethodException.
 */
package com.ixlalor.membership.bridge;

import android.util.ArrayMap;

import java.lang.reflect.Method;

/**
 * BaseBridge Method Handler.
 */
public class BaseBridgeHandler {
    private ArrayMap<String, Method> registerMethods = new ArrayMap<>();

    public void registerMethod(Class<?>... clzz) {
        for (Class<?> c : clzz) {
            for (Method method : c.getMethods()) {
                // Keys are bare names, so overloads and same-named methods from later classes
                // overwrite earlier entries.
                registerMethods.put(method.getName(), method);
            }
        }
    }

    public boolean hasMethod(String methodName) {
        return registerMethods.containsKey(methodName);
    }

    @SuppressWarnings("unchecked")
    public <T> T invoke(String method, Object receiver, Object... args) {
        try {
            // An unregistered name makes get return null, and the resulting NullPointerException
            // is caught below like any reflection failure.
            return (T) registerMethods.get(method).invoke(receiver, args);
        } catch (Exception e) {
            throw new NotFoundMethodException(e.getMessage());
        }
    }

    public static class NotFoundMethodException extends RuntimeException {

        public NotFoundMethodException(String message) {
            super(message);
        }
    }
}
