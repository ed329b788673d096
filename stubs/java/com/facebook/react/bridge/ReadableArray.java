package com.facebook.react.bridge;

/** Stand-in for React Native's array of values coming from JS. */
public interface ReadableArray {
    int size();

    ReadableType getType(int index);

    String getString(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);
}
