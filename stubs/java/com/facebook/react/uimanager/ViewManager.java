package com.facebook.react.uimanager;

/** Stand-in for React Native's maker of native views (no renderer runs here). */
public abstract class ViewManager<T, C> {
}
