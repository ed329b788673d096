package com.facebook.react.uimanager;

/** Stand-in for React Native's layout node of a native view (no renderer runs here). */
public interface ReactShadowNode<T> {
}
