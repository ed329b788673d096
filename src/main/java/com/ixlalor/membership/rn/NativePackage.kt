/*
 * Registers AppNativeModule with React Native. Each createNativeModules call builds a new module
 * for the given context, and the package adds no view managers, returning an empty list.
 */
package com.ixlalor.membership.rn

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class NativePackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val list = ArrayList<NativeModule>()
        list.add(AppNativeModule(reactContext))
        return list
    }

    override fun createViewManagers(reactContext: ReactApplicationContext) = ArrayList<ViewManager<View, ReactShadowNode<*>>>()

}
