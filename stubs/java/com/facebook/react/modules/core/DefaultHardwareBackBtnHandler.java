package com.facebook.react.modules.core;

/** Stand-in for React Native's handler of a back press that JS leaves to the host. */
public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
