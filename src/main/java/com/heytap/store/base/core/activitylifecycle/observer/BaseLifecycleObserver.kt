/*
 * Declares lifecycle callbacks that a class gets by implementing this interface and being added as
 * an observer to a Lifecycle. Each @OnLifecycleEvent annotation sends one Lifecycle event to its
 * method. Every default body only writes an info log. Implementers override just the events they
 * care about.
 */
package com.heytap.store.base.core.activitylifecycle.observer

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

interface BaseLifecycleObserver : LifecycleObserver {

    /**
     * 在Lifecycle到onCreate时调用，与Activity/Fragment的onCreate同时调用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onLifecycleCreate() {
        // javaClass is resolved on the runtime object, so the log tag is the concrete implementing
        // class's simple name, not this interface. An override that skips super loses this log
        // line.
        Log.i(javaClass.simpleName, "onLifecycleCreate")
    }

    /**
     * 在Lifecycle到onStart时调用，与Activity/Fragment的onStart同时调用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onLifecycleStart() {
        Log.i(javaClass.simpleName, "onLifecycleStart")
    }

    /**
     * 在Lifecycle到onResume时调用，与Activity/Fragment的onResume同时调用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifecycleResume() {
        Log.i(javaClass.simpleName, "onLifecycleResume")
    }

    /**
     * 在Lifecycle到onPause时调用，与Activity/Fragment的onPause同时调用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecyclePause() {
        Log.i(javaClass.simpleName, "onLifecyclePause")
    }

    /**
     * 在Lifecycle到onStop时调用，与Activity/Fragment的onStop同时调用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onLifecycleStop() {
        Log.i(javaClass.simpleName, "onLifecycleStop")
    }

    /**
     * 在Lifecycle到onDestroy时调用，与Activity/Fragment的onDestroy同时调用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onLifecycleDestroy() {
        // After ON_DESTROY the Lifecycle is in the DESTROYED state, so this is the last event this
        // observer gets from it.
        Log.i(javaClass.simpleName, "onLifecycleDestroy")
    }

}
