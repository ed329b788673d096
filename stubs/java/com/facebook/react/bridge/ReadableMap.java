// Stand-in for React Native (com.facebook.react), not the real library: no JS engine or renderer;
// only the members the app calls.
package com.facebook.react.bridge;

import java.util.HashMap;

/** Stand-in for React Native's map of values coming from JS. */
public interface ReadableMap {
    HashMap<String, Object> toHashMap();
}
