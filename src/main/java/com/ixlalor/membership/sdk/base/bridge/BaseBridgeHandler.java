/*
 * Keeps a name-to-Method table filled by reflection from whole classes, and dispatches calls by
 * method name alone.
 */
package com.ixlalor.membership.sdk.base.bridge;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

public abstract class BaseBridgeHandler {
    // MethodName -> Method
    private ArrayMap<String, Method> registerMethods = new ArrayMap<>();

    public boolean hasMethod(@NotNull String methodName) {
        return registerMethods.containsKey(methodName);
    }

    @SuppressWarnings("all")
    public <T> T invoke(@NotNull String methodName,Object target, Object ... args) {
        // An unregistered name, a wrong target or wrong arguments, and an exception thrown by the
        // method itself all reach the caller as NotFoundMethodException.
        try {
            return (T) registerMethods.get(methodName).invoke(target, args);
        } catch (Exception e) {
            throw new NotFoundMethodException(e.getMessage());
        }
    }

    public void registerMethod(@NotNull Class<?> ... methodClasses) {
        for (Class<?> methodClass : methodClasses) {
            // getMethods also returns inherited public methods, including Object's. Entries are
            // keyed by bare name, so overloads, or equal names in later classes, replace earlier
            // entries.
            for (Method method : methodClass.getMethods()) {
                registerMethods.put(method.getName(), method);
            }
        }
    }


    public static class NotFoundMethodException extends RuntimeException {
        public NotFoundMethodException(String message) {
            super(message);
        }
    }
}
