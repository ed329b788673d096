package com.facebook.react.bridge;

/** Stand-in for React Native's callback to JS (no JS engine runs here): it is handed the values. */
public interface Callback {
    void invoke(Object... args);
}
