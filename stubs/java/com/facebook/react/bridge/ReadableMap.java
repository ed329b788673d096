package com.facebook.react.bridge;

import java.util.HashMap;

/** Stand-in for React Native's map of values coming from JS. */
public interface ReadableMap {
    HashMap<String, Object> toHashMap();
}
