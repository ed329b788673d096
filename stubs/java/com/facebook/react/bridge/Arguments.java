package com.facebook.react.bridge;

/** Stand-in for React Native's conversion of Java values into what the bridge carries to JS. */
public class Arguments {

    /**
     * Null, booleans, numbers other than long, strings, and bridge maps and arrays are carried;
     * anything else throws, as JS has no value for it.
     */
    public static WritableNativeArray fromJavaArgs(Object[] args) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object arg : args) {
            if (arg != null && !(arg instanceof Boolean || arg instanceof String || arg instanceof ReadableMap
                    || arg instanceof ReadableArray || (arg instanceof Number && !(arg instanceof Long)))) {
                throw new IllegalArgumentException("Cannot convert argument of type " + arg.getClass());
            }
            array.values.add(arg);
        }
        return array;
    }
}
