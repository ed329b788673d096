package com.facebook.react.common;

/** Stand-in for React Native's host lifecycle state. */
public enum LifecycleState {
    RESUMED
}
