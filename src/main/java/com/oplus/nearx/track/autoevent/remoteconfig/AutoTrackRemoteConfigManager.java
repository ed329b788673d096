/*
 * Fetches the remote auto-track configuration through AutoTrackConfigRequestHelper and applies
 * each successful result. Three switches are copied into fields that the getters expose; they are
 * true until a response is applied. Five JSON-array strings of ignore rules are parsed one by one
 * and forwarded to IInternalAutoTrackAPI. Class-name entries are loaded by reflection and, where
 * needed, routed to the Activity or Fragment variant of each ignore call.
 */
package com.oplus.nearx.track.autoevent.remoteconfig;

import android.text.TextUtils;

import com.oplus.nearx.track.autoevent.AutoTrackLog;
import com.oplus.nearx.track.autoevent.internal.api.IInternalAutoTrackAPI;
import com.oplus.nearx.track.autoevent.remoteconfig.cloudconfig.entity.AutoTrackEntity;
import com.oplus.nearx.track.autoevent.util.ReflectUtil;
import com.oplus.nearx.track.autoevent.util.TargetClassUtil;

import org.json.JSONArray;

/**
 * 自动采集远程配置管理类
 */
public class AutoTrackRemoteConfigManager {

    private static final String TAG = "Track.AutoTrackRemoteConfigManager";

    /**
     * One helper per manager, reused by every request.
     */
    private final AutoTrackConfigRequestHelper requestHelper;

    private final long mAppId;

    /**
     * Keeps its last applied value; stays true if no response arrives or if mAutoTrackApi is null.
     */
    private boolean mIsAutoTrackEnabled = true;
    // 是否开启标签元素点击的自动采集
    private boolean mVisualizedEnabled = true;
    // 是否开启标签元素属性采集
    private boolean mVisualizedPropertiesEnabled = true;

    /**
     * Receives every ignore rule; if null, parseAutoTrackConfig returns early and the switches are
     * not updated either.
     */
    private IInternalAutoTrackAPI mAutoTrackApi;

    public AutoTrackRemoteConfigManager(IInternalAutoTrackAPI api, long appId) {
        this.mAutoTrackApi = api;
        this.mAppId = appId;

        requestHelper = new AutoTrackConfigRequestHelper();
    }

    /**
     * 远程请求 AutoTrack 配置，并根据配置进行相应的设置
     *
     * @param callback 回调方法
     */
    public void requestAutoTrackConfig(boolean isTestDevice, final AutoTrackConfigRequestHelper.IApiCallback callback) {
        // Releases the helper's previous control before the next request replaces it.
        requestHelper.release();
        requestHelper.requestAutoTrackConfig(mAppId, isTestDevice, new AutoTrackConfigRequestHelper.IApiCallback() {
            @Override
            public void onSuccess(AutoTrackEntity entity) {
                // Runs before the caller's callback, so the getters already reflect this response
                // when the caller's onSuccess runs.
                parseAutoTrackConfig(entity);
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }
        });
    }

    /**
     * 根据自动采集配置，执行对应操作
     *
     * @param result {@link AutoTrackEntity}
     */
    private void parseAutoTrackConfig(AutoTrackEntity result) {

        // Returning here also skips the switch assignments below, not only the ignore lists.
        if (mAutoTrackApi == null) {
            return;
        }

        // The switches are overwritten on each response, but nothing in this method removes ignore
        // rules registered by an earlier response.
        mIsAutoTrackEnabled = result.getEnableAutoTrack();
        mVisualizedEnabled = result.getEnableVisualizedAutoTrack();
        mVisualizedPropertiesEnabled = result.getEnableVisualizedProperties();

        AutoTrackLog.d(TAG, "mIsAutoTrackEnabled=" + mIsAutoTrackEnabled + "\tmEnableVisualizedAutoTrack = " + mVisualizedEnabled + "\tmEnableVisualizedProperties = " + mVisualizedPropertiesEnabled);

        // Each list has its own try block, so malformed JSON in one field, which makes new
        // JSONArray throw, skips only that list; an exception partway through a loop drops the
        // rest of that list's entries.
        try {
            // 配置自动采集忽略的页面
            if (!TextUtils.isEmpty(result.getIgnoreAutoTrackScreen())) {
                JSONArray entries = new JSONArray(result.getIgnoreAutoTrackScreen());
                if (entries.length() > 0) {
                    for (int i = 0; i < entries.length(); i++) {
                        // optString gives "" for a null entry and the string form for a non-string
                        // entry; neither stops the loop.
                        String classPath = entries.optString(i);
                        Class<?> loadClass = ReflectUtil.getClassByName(classPath);
                        // A name that getClassByName cannot resolve is logged and skipped, and the
                        // loop continues with the next entry.
                        if (loadClass == null) {
                            AutoTrackLog.d(TAG, "无法加载自动采集忽略事件的 Activity/Fragment 类路径：" + classPath);
                            continue;
                        }
                        // Routing uses the name of getParentClass(loadClass). The Activity check
                        // comes first, so a class matching both goes to the Activity call, and one
                        // matching neither is registered nowhere.
                        if (TargetClassUtil.isInstanceOfActivity(TargetClassUtil.getParentClass(loadClass).getName())) {
                            mAutoTrackApi.ignoreAutoTrackActivity(loadClass);
                        } else if (TargetClassUtil.isInstanceOfFragment(TargetClassUtil.getParentClass(loadClass).getName())) {
                            mAutoTrackApi.ignoreAutoTrackFragment(loadClass);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // 配置页面浏览忽略的页面
            if (!TextUtils.isEmpty(result.getIgnoreAppViewScreen())) {
                JSONArray entries = new JSONArray(result.getIgnoreAppViewScreen());
                if (entries.length() > 0) {
                    for (int i = 0; i < entries.length(); i++) {
                        String classPath = entries.optString(i);
                        Class<?> loadClass = ReflectUtil.getClassByName(classPath);
                        if (loadClass == null) {
                            AutoTrackLog.d(TAG, "无法加载页面浏览忽略事件的 Activity/Fragment 类路径：" + classPath);
                            continue;
                        }
                        // Same Activity-first routing as above, here feeding the page-view ignore
                        // calls.
                        if (TargetClassUtil.isInstanceOfActivity(TargetClassUtil.getParentClass(loadClass).getName())) {
                            mAutoTrackApi.ignoreActivityViewScreen(loadClass);
                        } else if (TargetClassUtil.isInstanceOfFragment(TargetClassUtil.getParentClass(loadClass).getName())) {
                            mAutoTrackApi.ignoreFragmentViewScreen(loadClass);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // 配置忽略点击的 ViewType 类路径
            if (!TextUtils.isEmpty(result.getIgnoreViewClickByViewType())) {
                JSONArray entries = new JSONArray(result.getIgnoreViewClickByViewType());
                if (entries.length() > 0) {
                    for (int i = 0; i < entries.length(); i++) {
                        String classPath = entries.optString(i);
                        Class<?> loadClass = ReflectUtil.getClassByName(classPath);
                        if (loadClass == null) {
                            AutoTrackLog.d(TAG, "无法加载 ViewType 路径：" + classPath);
                            continue;
                        }
                        // View types skip the Activity/Fragment routing; any class that loads is
                        // registered.
                        mAutoTrackApi.ignoreViewType(loadClass);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // 配置忽略点击的 view id
            if (!TextUtils.isEmpty(result.getIgnoreViewClickByViewId())) {
                JSONArray entries = new JSONArray(result.getIgnoreViewClickByViewId());
                if (entries.length() > 0) {
                    for (int i = 0; i < entries.length(); i++) {
                        // Ids are forwarded as strings without loading anything, so a two-element
                        // array yields two ignoreViewById calls.
                        String id = entries.optString(i);
                        mAutoTrackApi.ignoreViewById(id);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // 配置页面离开忽略的页面
            if (!TextUtils.isEmpty(result.getIgnoreAppPageLeave())) {
                JSONArray entries = new JSONArray(result.getIgnoreAppPageLeave());
                if (entries.length() > 0) {
                    for (int i = 0; i < entries.length(); i++) {
                        String classPath = entries.optString(i);
                        Class<?> loadClass = ReflectUtil.getClassByName(classPath);
                        if (loadClass == null) {
                            AutoTrackLog.d(TAG, "无法加载页面离开忽略事件的 Activity/Fragment 类路径：" + classPath);
                            continue;
                        }
                        // Same routing again, feeding the page-leave ignore calls.
                        if (TargetClassUtil.isInstanceOfActivity(TargetClassUtil.getParentClass(loadClass).getName())) {
                            mAutoTrackApi.ignoreActivityPageLeave(loadClass);
                        } else if (TargetClassUtil.isInstanceOfFragment(TargetClassUtil.getParentClass(loadClass).getName())) {
                            mAutoTrackApi.ignoreFragmentPageLeave(loadClass);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the last applied value, or true if none has been applied.
     */
    public boolean isAutoTrackEnabled() {
        return mIsAutoTrackEnabled;
    }

    public boolean isVisualizedAutoTrackEnabled() {
        return mVisualizedEnabled;
    }

    public boolean isVisualizedPropertiesEnabled() {
        return mVisualizedPropertiesEnabled;
    }
}
