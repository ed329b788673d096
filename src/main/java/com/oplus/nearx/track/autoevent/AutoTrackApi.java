/*
 * A process-wide entry point for auto-tracking that must be started once with
 * startWithConfigOptions before getInstance() is used. The first start stores the options and
 * initializes the persistent loader and then the internal auto-track API, in that order. Every
 * later method only forwards to InternalAutoTrackAPI.getInstance(), which holds the tracking
 * state.
 */
package com.oplus.nearx.track.autoevent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.oplus.nearx.track.autoevent.data.persistent.PersistentLoader;
import com.oplus.nearx.track.autoevent.internal.api.InternalAutoTrackAPI;

import org.json.JSONObject;

public class AutoTrackApi {
    /**
     * Static and set only by the first successful construction. Later starts with other options do
     * not change it.
     */
    protected static AutoTrackConfigOptions mAutoTrackConfigOptions;
    private Context mContext;

    /**
     * volatile makes a fully built instance visible to threads that read it outside the lock in
     * getInstance.
     */
    private static volatile AutoTrackApi instance;

    public static void startWithConfigOptions(Context context, long appId, AutoTrackConfigOptions options) {
        // The check runs before getApplicationContext(), so a null context fails with this message
        // instead of a bare dereference.
        if (context == null || options == null) {
            throw new NullPointerException("Context、AutoTrackConfigOptions 不可以为 null");
        }

        // After the first start, repeated calls return the existing instance and ignore the new
        // appId and options.
        getInstance(context, appId, options);
    }


    public static AutoTrackApi getInstance() {

        // Calling before startWithConfigOptions throws instead of creating an instance lazily.
        if (instance == null) {
            throw new NullPointerException("请先调用 startWithConfigOptions 进行初始化");
        }

        return instance;
    }


    private static AutoTrackApi getInstance(Context context, long appId, AutoTrackConfigOptions options) {
        // Only the application context is stored, so a passed Activity is not retained by the
        // singleton.
        Context appContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (AutoTrackApi.class) {
                if (instance == null) {
                    instance = new AutoTrackApi(appContext, appId, options);
                }
            }
        }
        return instance;
    }

    private AutoTrackApi(Context context, long appId, AutoTrackConfigOptions options) {
        mContext = context;


        // The persistent loader is set up before the internal API starts.
        PersistentLoader.initLoader(mContext);
        // The caller's options object is stored by reference, so later edits to it show up through
        // getConfigOptions.
        mAutoTrackConfigOptions = options;
        //初始化 InternalAutoTrackAPI
        InternalAutoTrackAPI.startWithConfigOptions(context,appId, options);
        // 初始化 InternalAutoTrackAPI 的单例
        InternalAutoTrackAPI.getInstance();
    }


    public AutoTrackConfigOptions getConfigOptions() {
        return mAutoTrackConfigOptions;
    }

    public void trackViewScreen(Activity activity) {
        InternalAutoTrackAPI.getInstance().trackViewScreen(activity);
    }

    public void trackViewScreen(Object fragment) {
        InternalAutoTrackAPI.getInstance().trackViewScreen(fragment);
    }

    public void trackViewAppClick(View view) {
        InternalAutoTrackAPI.getInstance().trackViewAppClick(view);
    }

    public void trackViewAppClick(View view, JSONObject properties) {
        InternalAutoTrackAPI.getInstance().trackViewAppClick(view, properties);
    }

    public void setViewID(View view, String viewID) {
        InternalAutoTrackAPI.getInstance().setViewID(view, viewID);
    }

    public void setViewID(Dialog dialog, String viewID) {
        InternalAutoTrackAPI.getInstance().setViewID(dialog, viewID);
    }

    public void setViewID(Object object, String viewId) {
        InternalAutoTrackAPI.getInstance().setViewID(object, viewId);
    }

    public void setViewProperties(View view, JSONObject properties) {
        InternalAutoTrackAPI.getInstance().setViewProperties(view, properties);
    }


    public void flush() {
        InternalAutoTrackAPI.getInstance().asyncFlushAll();
    }


    public void setGPSLocation(final double latitude, final double longitude) {
        // The two-argument form passes a null coordinate.
        setGPSLocation(latitude, longitude, null);
    }


    public void setGPSLocation(final double latitude, final double longitude, String coordinate) {
        InternalAutoTrackAPI.getInstance().setGPSLocation(latitude, longitude, coordinate);
    }


    public void clearGPSLocation() {
        InternalAutoTrackAPI.getInstance().clearGPSLocation();
    }


    public void enableTrackScreenOrientation(boolean enable) {
        InternalAutoTrackAPI.getInstance().enableTrackScreenOrientation(enable);
    }


    public void resumeTrackScreenOrientation() {
       InternalAutoTrackAPI.getInstance().resumeTrackScreenOrientation();
    }


    public void stopTrackScreenOrientation() {
        InternalAutoTrackAPI.getInstance().stopTrackScreenOrientation();
    }

    public String getScreenOrientation() {
        return InternalAutoTrackAPI.getInstance().getScreenOrientation();
    }


}
