// Stand-in for React Native (com.facebook.react), not the real library: no JS engine or renderer;
// only the members the app calls.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

/** Stand-in for React Native's package: the native modules and view managers it brings. */
public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<? extends ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
