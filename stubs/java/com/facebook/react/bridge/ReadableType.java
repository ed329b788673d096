package com.facebook.react.bridge;

/** Stand-in for React Native's kinds of values the bridge carries. */
public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
