/*
 * Collects automatic analytics events (page views, clicks, events forwarded from H5 pages) for one
 * app id and hands them to the shared tracking pipeline. startWithConfigOptions stores the
 * application context, app id and options in static fields. getInstance then lazily builds one
 * instance per application context, or returns an EmptyAutoTrackAPI if that setup has not
 * happened. The constructor wires the database, record and upload managers, requests remote config
 * and registers lifecycle, network and global-config listeners. Ignore and allow lists, keyed by
 * class hashCode, filter what is tracked. Events go through a single-thread executor into
 * trackEvent, then trackAutoEvent, whose record callback starts uploads and notifies listeners.
 */
package com.oplus.nearx.track.autoevent.internal.api;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.oplus.nearx.track.TrackApi;
import com.oplus.nearx.track.autoevent.AppStateManager;
import com.oplus.nearx.track.autoevent.AutoTrackActivityLifecycleCallbacks;
import com.oplus.nearx.track.autoevent.AutoTrackConfigOptions;
import com.oplus.nearx.track.autoevent.AutoTrackEventType;
import com.oplus.nearx.track.autoevent.AutoTrackIgnoreTrackAppPageLeave;
import com.oplus.nearx.track.autoevent.AutoTrackIgnoreTrackAppViewScreen;
import com.oplus.nearx.track.autoevent.AutoTrackLog;
import com.oplus.nearx.track.autoevent.GPSLocation;
import com.oplus.nearx.track.autoevent.IgnoreTrackAppClick;
import com.oplus.nearx.track.autoevent.R;
import com.oplus.nearx.track.autoevent.ScreenAutoTracker;
import com.oplus.nearx.track.autoevent.ScreenOrientationDetector;
import com.oplus.nearx.track.autoevent.TrackFragmentTitle;
import com.oplus.nearx.track.autoevent.autotrack.ActivityLifecycleCallbacks;
import com.oplus.nearx.track.autoevent.autotrack.ActivityPageLeaveCallbacks;
import com.oplus.nearx.track.autoevent.autotrack.FragmentPageLeaveCallbacks;
import com.oplus.nearx.track.autoevent.autotrack.FragmentViewScreenCallbacks;
import com.oplus.nearx.track.autoevent.autotrack.aop.AutoTrackHelper;
import com.oplus.nearx.track.autoevent.autotrack.aop.FragmentTrackHelper;
import com.oplus.nearx.track.autoevent.data.adapter.DbAdapter;
import com.oplus.nearx.track.autoevent.data.persistent.PersistentFirstDay;
import com.oplus.nearx.track.autoevent.data.persistent.PersistentFirstStart;
import com.oplus.nearx.track.autoevent.data.persistent.PersistentLoader;
import com.oplus.nearx.track.autoevent.internal.record.AutoTrackRecordManager;
import com.oplus.nearx.track.autoevent.internal.storage.db.AutoTrackDbManager;
import com.oplus.nearx.track.autoevent.internal.upload.AutoTrackUploadManager;
import com.oplus.nearx.track.autoevent.listener.AutoTrackEventListener;
import com.oplus.nearx.track.autoevent.listener.AutoTrackJSListener;
import com.oplus.nearx.track.autoevent.plugin.encrypt.AutoTrackStoreManager;
import com.oplus.nearx.track.autoevent.remoteconfig.AutoTrackConfigRequestHelper;
import com.oplus.nearx.track.autoevent.remoteconfig.AutoTrackRemoteConfigManager;
import com.oplus.nearx.track.autoevent.remoteconfig.cloudconfig.entity.AutoTrackEntity;
import com.oplus.nearx.track.autoevent.util.AopUtil;
import com.oplus.nearx.track.autoevent.util.AppInfoUtils;
import com.oplus.nearx.track.autoevent.util.AutoTrackContextManager;
import com.oplus.nearx.track.autoevent.util.AutoTrackDataHelper;
import com.oplus.nearx.track.autoevent.util.AutoTrackDataUtils;
import com.oplus.nearx.track.autoevent.util.DeviceUtils;
import com.oplus.nearx.track.autoevent.util.JSONUtils;
import com.oplus.nearx.track.autoevent.util.NetworkUtils;
import com.oplus.nearx.track.autoevent.util.ReflectUtil;
import com.oplus.nearx.track.autoevent.util.TargetClassUtil;
import com.oplus.nearx.track.autoevent.visual.model.ViewNode;
import com.oplus.nearx.track.autoevent.visual.property.VisualPropertiesManager;
import com.oplus.nearx.track.internal.InternalTrackApi;
import com.oplus.nearx.track.internal.autoevent.TimeUtils;
import com.oplus.nearx.track.internal.balance.TrackBalanceManager;
import com.oplus.nearx.track.internal.common.DataType;
import com.oplus.nearx.track.internal.common.content.IAutoCustomHeadCallback;
import com.oplus.nearx.track.internal.remoteconfig.CheckTestDeviceUtils;
import com.oplus.nearx.track.internal.remoteconfig.OnCheckTestDeviceListener;
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigCallback;
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager;
import com.oplus.nearx.track.internal.storage.BaseTrackDbManager;
import com.oplus.nearx.track.internal.utils.ExceptionHandler;
import com.oplus.nearx.track.internal.utils.NetworkUtil;
import com.oplus.nearx.track.internal.utils.SdkExecutors;
import com.oplus.nearx.track.internal.utils.TrackEventUtils;
import com.oplus.nearx.track.internal.utils.TrackParseUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内部API，供外部模块调用
 */
public class InternalAutoTrackAPI implements IInternalAutoTrackAPI {

    private static final String TAG = "InternalAutoTrackAPI";
    /**
     * One instance per application context. getInstance reads and fills this map only inside
     * synchronized (sInstanceMap), so two threads asking at once still get the same instance.
     */
    protected final static Map<Context, IInternalAutoTrackAPI> sInstanceMap = new HashMap<>();
    /**
     * Static and shared by every instance. Set only by startWithConfigOptions; getConfigOptions
     * replaces a null value with defaults.
     */
    private static AutoTrackConfigOptions mAutoTrackConfigOptions;
    /**
     * Always holds the application context, never the context passed in, because
     * startWithConfigOptions calls getApplicationContext before storing it. getInstance needs it
     * to be non-null.
     */
    private static Context mContext;
    /**
     * getInstance creates nothing unless this is greater than zero. isAutoTrackEventTypeIgnored
     * and trackAutoEvent use it to look up the TrackApi.
     */
    private static long mAppId;

    /**
     * 位置信息
     */
    private static GPSLocation mGPSLocation;
    /**
     * 自动采集需要忽略的 View 类型
     */
    private List<Class> mIgnoredViewTypeList = new ArrayList<>();
    /**
     * 自动采集需要忽略的元素列表 ID
     */
    private List<String> mIgnoredViewByIdList = new ArrayList<>();
    /**
     * 自动采集，app界面启动事件，需要被忽略的 Activity
     */
    private List<Integer> mIgnoreAppViewScreenList = new ArrayList<>();

    /**
     * 自动采集，需要忽略页面离开事件的 Activity
     */
    private List<Integer> mIgnoreActivityPageLeaveList = new ArrayList<>();
    /**
     * 可视化全埋点激活的 Activity
     */
    private List<Integer> mVisualizedAutoTrackActivities = new ArrayList<>();
    /**
     * 忽略自动统计的 Activity
     */
    private List<Integer> mAutoTrackIgnoredActivities = new ArrayList<>();
    /**
     * 点击图 Activity
     */
    private List<Integer> mHeatMapActivities = new ArrayList<>();
    /**
     * 应用首次启动
     */
    private final PersistentFirstStart mFirstStart;
    /**
     * 应用每天第一次启动
     */
    private final PersistentFirstDay mFirstDay;
    private boolean mAutoTrack;
    /**
     * Title of the page most recently tracked by trackViewScreen(String, JSONObject). Before a new
     * title is read, the old one moves into mReferrerScreenTitle.
     */
    private String mCurrentScreenTitle;
    /**
     * Added as referrer_title to $app_click and $app_view_screen events in trackEvent, but only
     * when it is non-empty.
     */
    private String mReferrerScreenTitle;
    /**
     * Holds the cloned properties of the latest URL-based page view, so the next page can read
     * what the previous one carried.
     */
    private JSONObject mLastScreenTrackProperties;
    /**
     * Stays false until clearReferrerWhenAppEnd is called. Until then clearLastScreenUrl has no
     * effect.
     */
    private boolean mClearReferrerWhenAppEnd = false;
    /**
     * Sent as "referrer" on the next page view. It then takes that view's URL, which a "url"
     * property can override.
     */
    private String mLastScreenUrl;
    /**
     * Session interval in milliseconds, 30 s by default. setSessionIntervalTime accepts only 10
     * 000 to 300 000.
     */
    protected int mSessionTime = 30 * 1000;
    /**
     * Read only on the fallback path in trackAutoEvent, where an event that could not be stored is
     * uploaded directly.
     */
    private boolean mEnableNetworkRequest = true;

    /**
     * Created in registerLifecycleCallbacks together with the persisted first-start and first-day
     * values.
     */
    private ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    /**
     * Used here only to persist a changed session interval.
     */
    private DbAdapter mDbAdapter;

    /**
     * 屏幕方向检测
     */
    private ScreenOrientationDetector mOrientationDetector;

    /**
     * The three managers below are built once in the constructor for the same app id and share the
     * track-event DAO.
     */
    private AutoTrackDbManager autoTrackDbManager;
    private AutoTrackUploadManager autoTrackUploadManager;
    private final AutoTrackRemoteConfigManager mRemoteConfigManager;

    /**
     * Holds the AutoTrackEventListener list that trackAutoEvent notifies after every record
     * attempt.
     */
    private AutoTrackContextManager mAutoTrackContextManager;

    /**
     * Every fragment enable/ignore query and setting is forwarded to this object; this class keeps
     * no fragment state of its own.
     */
    private IFragmentAPI mFragmentAPI;

    /**
     * Set after the global-config callback queues its first flush, so later upload-host callbacks
     * skip it.
     */
    private boolean hasFlushAll;

    /**
     * AutoTrackJSListener 列表，内部使用 CopyOnWriteArrayList
     */
    private CopyOnWriteArrayList<AutoTrackJSListener> mAutoTrackJSListeners;

    /**
     * Created on the first isFirstDay call that finds a stored date, then reused.
     */
    private SimpleDateFormat mIsFirstDayDateFormat;
    /**
     * Set only by startWithConfigOptions. getInstance needs it, together with mContext and mAppId,
     * before it builds a real instance.
     */
    private static boolean mIsInit;
    private AutoTrackRecordManager autoTrackRecordManager;

    /**
     * Private, so instances come only from getInstance. The steps run in order: persistent values,
     * managers, remote config manager, then listeners and config requests that read those fields.
     */
    private InternalAutoTrackAPI(Context context, long appId) {
        AutoTrackStoreManager.getInstance().registerPlugins(null, context);
        // The first-start and first-day persistents are loaded by key and cast. Both go to
        // ActivityLifecycleCallbacks, and isFirstDay also reads mFirstDay.
        this.mFirstStart = (PersistentFirstStart) PersistentLoader.loadPersistent("first_start");
        this.mFirstDay = (PersistentFirstDay) PersistentLoader.loadPersistent("first_day");
        this.mFragmentAPI = new FragmentAPI();
        this.mAutoTrackContextManager = new AutoTrackContextManager(context);
        // The adapter is obtained for this context and keyed by the application's package name.
        this.mDbAdapter = DbAdapter.getInstance(context, context.getApplicationContext().getPackageName());

        autoTrackDbManager = new AutoTrackDbManager(appId);
        // A single balance manager is passed to both the record manager and the upload manager,
        // and both work on the same track-event DAO.
        TrackBalanceManager balanceManager = new TrackBalanceManager(appId, autoTrackDbManager.getBalanceEventDao(), TrackApi.getInstance(appId).getRemoteConfigManager());

        autoTrackRecordManager = new AutoTrackRecordManager(appId, autoTrackDbManager.getTrackEventDao(),
                TrackApi.getInstance(appId).getRemoteConfigManager(), balanceManager);
        autoTrackUploadManager = new AutoTrackUploadManager(appId, autoTrackDbManager.getTrackEventDao(),
                TrackApi.getInstance(appId).getRemoteConfigManager(), balanceManager);

        // Must be assigned before getRemoteConfig(false) below, because the task it queues calls
        // mRemoteConfigManager.requestAutoTrackConfig.
        this.mRemoteConfigManager = new AutoTrackRemoteConfigManager(this, appId);
        // When the device turns out to be a test device, config is requested again with isTest
        // true, on top of the normal request made below.
        CheckTestDeviceUtils.INSTANCE.addOnCheckTestDeviceListener(new OnCheckTestDeviceListener() {
            @Override
            public void onCheckTestDeviceListener(boolean isTestDevice) {
                if (isTestDevice) {
                    getRemoteConfig(true);
                }
            }
        });
        // The normal, non-test config request. It runs asynchronously on the fixed thread pool.
        getRemoteConfig(false);
        //注册生命周期
        registerLifecycleCallbacks();
        // When the network connects, everything stored is flushed, unless TrackApi is disabled for
        // this app id or remote config turns off flushing on reconnect.
        NetworkUtil.INSTANCE.addNetConnectListener(context, new NetworkUtil.OnNetConnectListener() {
            @Override
            public void onNetConnectSuccess() {
                if (TrackApi.getInstance(appId).isEnabled() &&
                        !TrackApi.getInstance(appId).getRemoteConfigManager().isDisableNetConnectedFlush()) {
                    asyncFlushAll();
                }
            }
        });
        // Makes autoCustomHead the source of the automatic custom head for this app id. Its
        // values, such as orientation and is_first_day, are computed whenever the callback runs.
        InternalTrackApi.INSTANCE.setAutoCustomHeadCallback(appId, new IAutoCustomHeadCallback() {
            @Override
            public JSONObject getAutoCustomHeadValue() {
                return autoCustomHead();
            }
        });
        //全局变量相关
        RemoteGlobalConfigManager.INSTANCE.addRemoteConfigCallback(new RemoteConfigCallback() {
            @Override
            public void onGetUploadHostSuccess() {
                //    如果请求的多地域配置不为空，并且AutoTrack数据还没有上传过，执行一次Flush操作
                if (!TextUtils.isEmpty(RemoteGlobalConfigManager.INSTANCE.getBizBackupDomain()) && !hasFlushAll) {
                    AutoTrackLog.d(TAG, "AutoTrack flushAll when remoteGlobalConfig success and bizBackupDomain is not null or empty");
                    asyncFlushAll();
                    // The flag is set after the flush is queued. A later callback with a backup
                    // domain therefore does not flush again.
                    hasFlushAll = true;
                }
            }
        });
    }

    /**
     * Runs the config request on the fixed thread pool. Only the success callback is handled: if
     * the response enables visualized properties, the visual config is requested with the same
     * isTest flag.
     */
    private void getRemoteConfig(final boolean isTest) {
        SdkExecutors.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                mRemoteConfigManager.requestAutoTrackConfig(isTest, new AutoTrackConfigRequestHelper.IApiCallback() {
                    @Override
                    public void onSuccess(AutoTrackEntity response) {
                        if (response.getEnableVisualizedProperties()) {
                            // 开启可视化全埋点属性获取功能
                            VisualPropertiesManager.getInstance().requestVisualConfig(InternalAutoTrackAPI.this, isTest);
                        }
                    }

                });
            }
        });
    }

    /**
     * Must be called before getInstance. It only records static state and creates no instance. One
     * option drives both log switches, so logging and debug mode are turned on or off together.
     */
    public static void startWithConfigOptions(final Context context, long appId, final AutoTrackConfigOptions configOptions) {
        InternalAutoTrackAPI.mContext = context.getApplicationContext();
        InternalAutoTrackAPI.mAppId = appId;
        InternalAutoTrackAPI.mAutoTrackConfigOptions = configOptions;
        AutoTrackLog.setEnableLog(configOptions.mLogEnabled);
        AutoTrackLog.setDebug(configOptions.mLogEnabled);
        mIsInit = true;
    }

    /**
     * 获取装配的配置类 AutoTrackConfigOptions
     *
     * @return AutoTrackConfigOptions
     */
    @Override
    public AutoTrackConfigOptions getConfigOptions() {
        // Lazily puts a default options object in place, so this method never returns null. Other
        // readers of the static field do not go through this default.
        if (InternalAutoTrackAPI.mAutoTrackConfigOptions == null) {
            InternalAutoTrackAPI.mAutoTrackConfigOptions = new AutoTrackConfigOptions();
        }
        return InternalAutoTrackAPI.mAutoTrackConfigOptions;
    }

    /**
     * 打开/关闭 sdk log 日志
     *
     * @param logEnable 是否开启
     */
    @Override
    public void enableLog(boolean logEnable) {
        AutoTrackLog.setEnableLog(logEnable);
    }

    @Override
    public void enableAutoTrackFragment(Class<?> fragment) {
        // Fragment settings are delegated as they are; the results depend on the rules in
        // FragmentAPI.
        this.mFragmentAPI.enableAutoTrackFragment(fragment);
    }


    @Override
    public void enableAutoTrackFragments(List<Class<?>> fragmentList) {
        this.mFragmentAPI.enableAutoTrackFragments(fragmentList);
    }

    /**
     * 自定义 Fragment 页面浏览事件
     *
     * @param fragment 需要被采集的 Fragment
     * @return true 表示开启 Fragment 页面浏览，false 表示关闭
     */
    @Override
    public boolean isFragmentAutoTrackAppViewScreen(Class<?> fragment) {
        return this.mFragmentAPI.isFragmentAutoTrackAppViewScreen(fragment);
    }


    @Override
    public void ignoreAutoTrackFragments(List<Class<?>> fragmentList) {
        this.mFragmentAPI.ignoreAutoTrackFragments(fragmentList);
    }

    /**
     * 设置第三方 SDK 的 Fragment 不被 SDK 处理
     *
     * @param fragment Fragment
     */
    @Override
    public void ignoreAutoTrackFragment(Class<?> fragment) {
        this.mFragmentAPI.ignoreAutoTrackFragment(fragment);
    }

    @Override
    public void ignoreFragmentViewScreen(Class<?> fragment) {
        this.mFragmentAPI.ignoreFragmentViewScreen(fragment);
    }


    @Override
    public void ignoreFragmentPageLeave(Class<?> fragment) {
        this.mFragmentAPI.ignoreFragmentPageLeave(fragment);
    }

    /**
     * Fragment 是否忽略了 AppPageLeave
     *
     * @param fragment Fragment
     * @return 是否忽略了 AppPageLeave
     */
    @Override
    public boolean isFragmentPageLeaveIgnored(Class<?> fragment) {
        return this.mFragmentAPI.isFragmentPageLeaveIgnored(fragment);
    }

    /**
     * 恢复指定的 Fragment 被 IgnoreAutoTrackFragment 方法忽略后禁止自动埋点的功能。只有已经被忽略的 Fragment 才生效。
     *
     * @param fragmentList Fragment 列表
     */
    @Override
    public void resumeIgnoredAutoTrackFragments(List<Class<?>> fragmentList) {
        this.mFragmentAPI.resumeIgnoredAutoTrackFragments(fragmentList);
    }

    /**
     * 恢复指定的 Fragment 被 IgnoreAutoTrackFragment 方法忽略后禁止自动埋点的功能。只有已经被忽略的 Fragment 才生效。
     *
     * @param fragment Fragment
     */
    @Override
    public void resumeIgnoredAutoTrackFragment(Class<?> fragment) {
        this.mFragmentAPI.resumeIgnoredAutoTrackFragment(fragment);
    }

    @Override
    public boolean isAutoTrackEnabled() {
        // Comes from remote config. Every trackViewScreen overload returns at once when this is
        // false.
        return mRemoteConfigManager.isAutoTrackEnabled();
    }

    /**
     * 禁止自动收集指定的 Activity 集合
     *
     * @param activityList Activity 列表
     */
    @Override
    public void ignoreAutoTrackActivities(List<Class<?>> activityList) {
        // A null or empty list does nothing. Each non-null class is stored as its hashCode boxed
        // to an Integer, and a hash already present is not added again.
        if (activityList == null || activityList.size() == 0) {
            return;
        }
        // 为空,创建一个集合
        if (mAutoTrackIgnoredActivities == null) {
            mAutoTrackIgnoredActivities = new ArrayList<>();
        }
        for (Class<?> aClass : activityList) {
            if (null != aClass) {
                int hashCode = aClass.hashCode();
                // contains autoboxes the int and compares Integer values.
                if (!mAutoTrackIgnoredActivities.contains(hashCode)) {
                    mAutoTrackIgnoredActivities.add(hashCode);
                }
            }
        }
    }

    /**
     * 恢复指定的 Activity 被 ignoreAutoTrackActivities 方法忽略后禁止自动埋点的功能。只有已经被忽略的 Activity 才生效。
     *
     * @param activityList Activity 列表
     */
    @Override
    public void resumeAutoTrackActivities(List<Class<?>> activityList) {
        if (activityList == null || activityList.size() == 0) {
            return;
        }
        // 为空,创建一个集合
        if (mAutoTrackIgnoredActivities == null) {
            mAutoTrackIgnoredActivities = new ArrayList<>();
        }
        // Exceptions are logged rather than thrown, so an ignore-list change never breaks the
        // caller.
        try {
            for (Class<?> aClass : activityList) {
                if (null != aClass) {
                    int hashCode = aClass.hashCode();
                    if (mAutoTrackIgnoredActivities.contains(hashCode)) {
                        // The cast to Object selects List.remove(Object), which removes the value.
                        // remove(int) would treat the hash as an index: a hash of 5 on a two-item
                        // list would throw instead of removing anything.
                        mAutoTrackIgnoredActivities.remove((Object) hashCode);
                    }
                }
            }
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }
    }

    /**
     * 禁止自动收集指定的 Activity
     *
     * @param activity Activity
     */
    @Override
    public void ignoreAutoTrackActivity(Class<?> activity) {
        // Single-class form of ignoreAutoTrackActivities: a null class does nothing, and a hash
        // already present is not added again.
        if (activity == null) {
            return;
        }
        // 为空,创建一个集合
        if (mAutoTrackIgnoredActivities == null) {
            mAutoTrackIgnoredActivities = new ArrayList<>();
        }
        try {
            int hashCode = activity.hashCode();
            if (!mAutoTrackIgnoredActivities.contains(hashCode)) {
                mAutoTrackIgnoredActivities.add(hashCode);
            }
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }
    }

    /**
     * 恢复指定的 Activity 被 ignoreAutoTrackActivities 方法忽略后禁止自动埋点的功能。只有已经被忽略的 Activity 才生效。
     *
     * @param activity Activity
     */
    @Override
    public void resumeAutoTrackActivity(Class<?> activity) {
        // A class that was never ignored is left alone; only a stored hash is removed.
        if (activity == null) {
            return;
        }
        // 为空,创建一个集合
        if (mAutoTrackIgnoredActivities == null) {
            mAutoTrackIgnoredActivities = new ArrayList<>();
        }
        try {
            int hashCode = activity.hashCode();
            if (mAutoTrackIgnoredActivities.contains(hashCode)) {
                // As in resumeAutoTrackActivities, the Object cast removes by value, not by index.
                mAutoTrackIgnoredActivities.remove((Object) hashCode);
            }
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }
    }

    /**
     * 判断指定的 Activity 是否被 ignoreActivityViewScreen 方法忽略过
     *
     * @param activity Activity
     * @return 是否忽略
     */
    @Override
    public boolean isActivityAutoTrackAppViewScreenIgnored(Class<?> activity) {
        // Three sources are checked in order: the general ignore list, the view-screen-only list,
        // then the AutoTrackIgnoreTrackAppViewScreen annotation. A null class counts as not
        // ignored.
        if (activity == null) {
            return false;
        }
        //已配置不采集 APP 浏览界面
        if (mAutoTrackIgnoredActivities != null && mAutoTrackIgnoredActivities.contains(activity.hashCode())) {
            return true;
        }
        //已配置不采集 APP 浏览界面的列表
        if (mIgnoreAppViewScreenList != null && mIgnoreAppViewScreenList.contains(activity.hashCode())) {
            return true;
        }
        //已配置不采集 APP 浏览界面的注解
        return activity.getAnnotation(AutoTrackIgnoreTrackAppViewScreen.class) != null;
    }

    /**
     * 判断指定的 Activity 是否忽略点击事件
     *
     * @param activity Activity
     * @return 是否忽略
     */
    @Override
    public boolean isActivityAutoTrackAppClickIgnored(Class<?> activity) {
        // Only the general ignore list and the IgnoreTrackAppClick annotation apply here. An
        // activity added only through ignoreActivityViewScreen still has its clicks tracked.
        if (activity == null) {
            return false;
        }

        //已配置不采集 APP 点击事件
        if (mAutoTrackIgnoredActivities != null && mAutoTrackIgnoredActivities.contains(activity.hashCode())) {
            return true;
        }
        //已配置不采集 APP 点击事件的注解
        return activity.getAnnotation(IgnoreTrackAppClick.class) != null;
    }

    @Override
    public boolean isFragmentAutoTrackIgnored(Class<?> fragment) {
        return this.mFragmentAPI.isFragmentAutoTrackIgnored(fragment);
    }

    /**
     * 是否忽略指定类型的自动采集事件
     *
     * @param eventType AutoTrackEventType
     * @return boolean
     */
    @Override
    public boolean isAutoTrackEventTypeIgnored(AutoTrackEventType eventType) {
        // A null type counts as not ignored. Otherwise the type's eventValue goes to the int
        // overload.
        if (eventType == null) {
            return false;
        }
        return isAutoTrackEventTypeIgnored(eventType.eventValue);
    }

    /**
     * 忽略指定 Activity 的页面浏览事件采集
     *
     * @param activity Activity
     */
    @Override
    public void ignoreActivityViewScreen(Class<?> activity) {
        // Only page-view tracking is affected. Clicks and page-leave events for this activity
        // continue.
        if (activity == null) {
            return;
        }
        if (mIgnoreAppViewScreenList == null) {
            mIgnoreAppViewScreenList = new ArrayList<>();
        }
        try {
            int hashCode = activity.hashCode();
            if (!mIgnoreAppViewScreenList.contains(hashCode)) {
                mIgnoreAppViewScreenList.add(hashCode);
            }
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }
    }


    /**
     * 忽略指定 Activity 页面浏览结束采集
     *
     * @param activity Activity
     */
    @Override
    public void ignoreActivityPageLeave(Class<?> activity) {
        // Fills the list that isActivityPageLeaveIgnored checks. Page views and clicks are not
        // affected.
        if (activity == null) {
            return;
        }
        if (mIgnoreActivityPageLeaveList == null) {
            mIgnoreActivityPageLeaveList = new ArrayList<>();
        }
        try {
            int hashCode = activity.hashCode();
            if (!mIgnoreActivityPageLeaveList.contains(hashCode)) {
                mIgnoreActivityPageLeaveList.add(hashCode);
            }
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }
    }


    /**
     * 判断指定的 Activity 是否被 IgnoreActivityPageLeave 方法忽略过
     *
     * @param activity Activity
     * @return 是否忽略
     */
    @Override
    public boolean isActivityPageLeaveIgnored(Class<?> activity) {
        // The list is checked first, then the AutoTrackIgnoreTrackAppPageLeave annotation. The
        // general ignore list is not consulted here.
        if (activity == null) {
            return false;
        }
        //已配置不采集 App 浏览页面离开事件的列表
        if (mIgnoreActivityPageLeaveList != null && mIgnoreActivityPageLeaveList.contains(activity.hashCode())) {
            return true;
        }
        //已配置不采集 App 浏览页面离开事件的注解
        return activity.getAnnotation(AutoTrackIgnoreTrackAppPageLeave.class) != null;
    }

    /**
     * 是否忽略指定类型的自动采集事件
     *
     * @param type 事件类型值
     * @return boolean
     */
    @Override
    public boolean isAutoTrackEventTypeIgnored(int type) {
        // The remote event-rule map works as an allow list. When it is missing or empty, nothing
        // is ignored. When it has entries, a type is ignored unless "$preset_event_" followed by
        // the name autoTrackEventName returns for that type is one of its keys.
        TrackApi trackApi = TrackApi.getInstance(mAppId);
        if (trackApi == null) {
            return false;
        }
        Map eventRuleMap = trackApi.getRemoteConfigManager().getEventRuleMap();
        if (eventRuleMap == null || eventRuleMap.size() == 0) {
            return false;
        }
        String eventName = "$preset_event_" + AutoTrackEventType.autoTrackEventName(type);
        return !eventRuleMap.containsKey(eventName);
    }

    /**
     * 给View设置ID, 即viewID属性, 便于在controller中过滤想要的View；
     *
     * @param view View
     * @param id   ID
     */
    @Override
    public void setViewID(View view, String id) {
        // Stores the id as a tag on the view. A null view or an empty id returns early, so an
        // existing id tag cannot be cleared through this method.
        if (view == null || TextUtils.isEmpty(id)) {
            return;
        }
        view.setTag(R.id.auto_event_tag_view_id, id);
    }

    /**
     * 给 Dialog 设置 ID, 即viewID属性
     *
     * @param dialog Dialog
     * @param id     ID
     */
    @Override
    public void setViewID(Dialog dialog, String id) {
        try {
            if (dialog == null || TextUtils.isEmpty(id)) {
                return;
            }

            if (dialog.getWindow() == null) {
                return;
            }

            // For dialogs the id goes on the window's decor view, so code that reads it must look
            // at the decor view, not at the dialog.
            dialog.getWindow().getDecorView().setTag(R.id.auto_event_tag_view_id, id);
        } catch (Exception ex) {
            AutoTrackLog.printStackTrace(ex);
        }
    }

    /**
     * 支持 AlertDialog 设置 ID
     *
     * @param dialog Object
     * @param id     ID
     */
    @Override
    public void setViewID(Object dialog, String id) {
        // Handles AppCompat AlertDialogs without a compile-time dependency: the class is looked up
        // by name, trying the support-v7 class first and then the androidx class. If neither is on
        // the classpath, or the object is not an instance of the chosen class, the method returns
        // silently.
        if (dialog == null) {
            return;
        }
        Class<?> alertDialogXClass = null, alertDialogV7Class = null;
        try {
            alertDialogV7Class = Class.forName("android.support.v7.app.AlertDialog");
        } catch (Exception e) {
            // ignored
        }
        try {
            alertDialogXClass = Class.forName("androidx.appcompat.app.AlertDialog");
        } catch (Exception e) {
            // ignored
        }
        // If both classes exist, only the support-v7 one is checked. The androidx class is used
        // only when the v7 class is absent.
        if (alertDialogV7Class == null) {
            alertDialogV7Class = alertDialogXClass;
        }
        if (alertDialogV7Class == null) {
            return;
        }
        try {
            if (!alertDialogV7Class.isInstance(dialog)) {
                return;
            }

            if (TextUtils.isEmpty(id)) {
                return;
            }
            // getWindow is called through reflection because the dialog type is only known at
            // runtime. Any reflection failure is caught and logged below.
            Method method = dialog.getClass().getMethod("getWindow");
            if (method == null) {
                return;
            }
            Window window = (Window) method.invoke(dialog);
            if (window == null) {
                return;
            }
            window.getDecorView().setTag(R.id.auto_event_tag_view_id, id);
        } catch (Exception ex) {
            AutoTrackLog.printStackTrace(ex);
        }
    }

    /**
     * 给 View 添加 AutoTrackViewActivity
     *
     * @param view     View
     * @param activity Activity
     */
    @Override
    public void setViewActivity(View view, Activity activity) {
        if (view == null || activity == null) {
            return;
        }
        try {
            // Stores the Activity object itself as a tag, so the view keeps a reference to it for
            // as long as the tag is set.
            view.setTag(R.id.auto_event_tag_view_activity, activity);
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }
    }

    /**
     * 给 View 添加 Fragment
     *
     * @param view         View
     * @param fragmentName FragmentName
     */
    @Override
    public void setViewFragmentName(View view, String fragmentName) {
        try {
            if (view == null || TextUtils.isEmpty(fragmentName)) {
                return;
            }
            // Stored under its own tag key; an empty name is skipped.
            view.setTag(R.id.auto_event_tag_view_fragment_name2, fragmentName);
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }
    }

    /**
     * 忽略View的点击事件统计
     *
     * @param view View
     */
    @Override
    public void ignoreView(View view) {
        if (view != null) {
            // "1" marks the view as ignored. The overload below can also write "0", which is an
            // explicit "not ignored", different from having no tag at all.
            view.setTag(R.id.auto_event_tag_view_ignored, "1");
        }
    }

    /**
     * 忽略View的点击事件统计
     *
     * @param view    View
     * @param ignored 是否忽略
     */
    @Override
    public void ignoreView(View view, boolean ignored) {
        if (view != null) {
            view.setTag(R.id.auto_event_tag_view_ignored, ignored ? "1" : "0");
        }
    }

    @Override
    public void ignoreViewById(String id) {
        // Ids are kept as strings. Empty ids and duplicates are skipped, and isIgnoreViewById
        // matches them exactly.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (mIgnoredViewByIdList == null) {
            mIgnoredViewByIdList = new ArrayList<>();
        }

        if (!mIgnoredViewByIdList.contains(id)) {
            mIgnoredViewByIdList.add(id);
        }
    }

    @Override
    public boolean isIgnoreViewById(String viewIdName) {
        // An empty list makes every lookup false. A debug line is logged each time this happens.
        if (mIgnoredViewByIdList == null || mIgnoredViewByIdList.isEmpty()) {
            AutoTrackLog.d(TAG, "mIgnoredViewByIdList is Empty.");
            return false;
        }

        return mIgnoredViewByIdList.contains(viewIdName);
    }

    /**
     * 给View添加数据属性json
     *
     * @param view       View
     * @param properties properties
     */
    @Override
    public void setViewProperties(View view, JSONObject properties) {
        if (view == null || properties == null) {
            return;
        }
        // The JSON object is stored as the tag as it is, so later changes to the caller's object
        // show up on the view.
        view.setTag(R.id.auto_event_tag_view_properties, properties);
    }


    /**
     * 获得当前SDK需要过滤掉的View类型
     *
     * @return View type list
     */
    @Override
    public List<Class> getIgnoredViewTypeList() {
        // Returns the same list instance it holds, not a copy, so changes the caller makes to it
        // change what is ignored.
        if (mIgnoredViewTypeList == null) {
            mIgnoredViewTypeList = new ArrayList<>();
        }
        return mIgnoredViewTypeList;
    }


    @Override
    public void ignoreViewType(Class viewType) {

        if (viewType == null) {
            return;
        }

        // 如果为空,重新创建
        if (mIgnoredViewTypeList == null) {
            mIgnoredViewTypeList = new ArrayList<>();
        }

        // Matching uses Class equality, so a subclass of an ignored type is not on this list
        // unless it is added itself.
        if (!mIgnoredViewTypeList.contains(viewType)) {
            mIgnoredViewTypeList.add(viewType);
        }
    }


    /**
     * 指定可视化全埋点Activity界面
     *
     * @param activity Activity
     * @return 是否已被激活可视化全埋点
     */
    @Override
    public boolean isVisualizedAutoTrackActivity(Class<?> activity) {
        // An empty list means every activity qualifies. After one activity is added, only listed
        // ones do: with nothing added, any class returns true; after adding A, class B returns
        // false.
        if (activity == null) {
            return false;
        }
        try {
            if (mVisualizedAutoTrackActivities.size() == 0) {
                return true;
            }
            if (mVisualizedAutoTrackActivities.contains(activity.hashCode())) {
                return true;
            }
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }
        return false;
    }


    @Override
    public void addVisualizedAutoTrackActivity(Class<?> activity) {
        if (activity == null) {
            return;
        }
        try {
            // Appends the hash directly. The list variant below skips hashes that are already
            // present.
            mVisualizedAutoTrackActivities.add(activity.hashCode());
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }
    }


    @Override
    public void addVisualizedAutoTrackActivities(List<Class<?>> activitiesList) {
        try {
            if (activitiesList == null || activitiesList.size() == 0) {
                return;
            }
            for (Class<?> activity : activitiesList) {
                if (null != activity) {
                    int hashCode = activity.hashCode();
                    if (!mVisualizedAutoTrackActivities.contains(hashCode)) {
                        mVisualizedAutoTrackActivities.add(hashCode);
                    }
                }
            }
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }
    }

    @Override
    public boolean isVisualizedAutoTrackEnabled() {
        // True when remote config turns on either visualized auto-tracking or visualized
        // properties.
        return mRemoteConfigManager.isVisualizedAutoTrackEnabled() || mRemoteConfigManager.isVisualizedPropertiesEnabled();
    }

    @Override
    public boolean isVisualizedPropertiesEnabled() {
        return mRemoteConfigManager.isVisualizedPropertiesEnabled();
    }

    @Override
    public boolean isHeatMapActivity(Class<?> activity) {
        if (activity == null) {
            return false;
        }
        try {
            // Same rule as the visualized list: an empty list allows every activity, and a
            // non-empty list allows only the activities it names.
            if (mHeatMapActivities.size() == 0) {
                return true;
            }
            if (mHeatMapActivities.contains(activity.hashCode())) {
                return true;
            }
        } catch (Exception ex) {
            AutoTrackLog.printStackTrace(ex);
        }
        return false;
    }


    @Override
    public void addHeatMapActivity(Class<?> activity) {
        if (activity == null) {
            return;
        }
        try {
            mHeatMapActivities.add(activity.hashCode());
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }
    }


    @Override
    public void addHeatMapActivities(List<Class<?>> activitiesList) {
        try {
            if (activitiesList == null || activitiesList.size() == 0) {
                return;
            }
            for (Class<?> activity : activitiesList) {
                if (null != activity) {
                    int hashcode = activity.hashCode();
                    if (!mHeatMapActivities.contains(hashcode)) {
                        mHeatMapActivities.add(hashcode);
                    }
                }
            }
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }
    }

    /**
     * 点击图是否开启
     *
     * @return 点击图是否开启
     */
    @Override
    public boolean isHeatMapEnabled() {
        // Reads the options stored by startWithConfigOptions directly instead of calling
        // getConfigOptions.
        return InternalAutoTrackAPI.mAutoTrackConfigOptions.mHeatMapEnabled;
    }

    /**
     * 获取上一个页面的URL，如果不存在则返回null
     *
     * @return 前一个页面的 URL 地址
     */
    @Override
    public String getLastScreenUrl() {
        return mLastScreenUrl;
    }

    /**
     * 应用退出时清除上个页面记录
     */
    @Override
    public void clearReferrerWhenAppEnd() {
        // Only sets the flag. The referrer URL is actually cleared later, in clearLastScreenUrl.
        mClearReferrerWhenAppEnd = true;

    }

    /**
     * 清除上个页面记录
     */
    @Override
    public void clearLastScreenUrl() {
        // Does nothing unless clearReferrerWhenAppEnd has been called. Once it has, every call
        // resets the referrer URL.
        if (mClearReferrerWhenAppEnd) {
            mLastScreenUrl = null;
        }
    }

    /**
     * 获取上一个页面 AppViewScreen（页面浏览） 事件所带有的属性
     *
     * @return 前一个信息所带有的属性
     */
    @Override
    public JSONObject getLastScreenTrackProperties() {
        return mLastScreenTrackProperties;
    }


    /**
     * 手动触发页面浏览事件
     *
     * @param url        页面 url
     * @param properties 页面浏览事件自定义属性
     */
    @Override
    public void trackViewScreen(final String url, final JSONObject properties) {
        // The url is treated as a class name. If ReflectUtil cannot resolve it, nothing is
        // tracked. Activity classes must pass the activity ignore checks, and fragment classes
        // must be enabled for page views and not ignored. Only then is the event queued.
        if (!isAutoTrackEnabled()) {
            return;
        }
        if (isAutoTrackEventTypeIgnored(AutoTrackEventType.APP_VIEW_SCREEN)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        Class<?> clz = ReflectUtil.getClassByName(url);
        if (clz == null) {
            return;
        }
        // The class is classified by the name TargetClassUtil.getParentClass returns for it, not
        // by its own name.
        String clzName = TargetClassUtil.getParentClass(clz).getName();
        if (TargetClassUtil.isInstanceOfActivity(clzName)) {
            if (mAutoTrackIgnoredActivities != null && mAutoTrackIgnoredActivities.contains(clz.hashCode())) {
                return;
            }
            if (isActivityAutoTrackAppViewScreenIgnored(clz)) {
                return;
            }
        }

        if (TargetClassUtil.isInstanceOfFragment(clzName)) {
            if (!isFragmentAutoTrackAppViewScreen(clz)) {
                return;
            }
            if (isFragmentAutoTrackIgnored(clz)) {
                return;
            }
        }


        // The single-thread executor runs the updates of mLastScreenUrl and the titles one at a
        // time, so the referrer chain follows the order in which views were submitted.
        SdkExecutors.getInstance().getSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject trackProperties = null;
                try {
                    // Works on the result of cloneJsonObject rather than on the caller's object.
                    // This result is also what mLastScreenTrackProperties keeps.
                    trackProperties = JSONUtils.cloneJsonObject(properties);
                    try {
                        if (TextUtils.isEmpty(url) && trackProperties == null) {
                            return;
                        }
                        String screenUrl;
                        screenUrl = url;
                        JSONObject sendProperties = new JSONObject();
                        // Trace: with previous URL "A" and title "T1", a call with url "B" and
                        // {"title":"T2"} sends referrer "A" and url "B". The titles become
                        // referrer "T1" and current "T2", mLastScreenUrl becomes "B", and
                        // trackEvent adds referrer_title "T1".
                        mLastScreenTrackProperties = trackProperties;
                        if (mLastScreenUrl != null) {
                            sendProperties.put("referrer", mLastScreenUrl);
                        }
                        // The shift must come before the new title is read. Swapping the two would
                        // make the page its own referrer.
                        mReferrerScreenTitle = mCurrentScreenTitle;
                        // 使用外部传入的 title 和 url 属性
                        if (trackProperties != null) {
                            if (trackProperties.has("title")) {
                                mCurrentScreenTitle = trackProperties.getString("title");
                            } else {
                                mCurrentScreenTitle = null;
                            }
                            if (trackProperties.has("url")) {
                                // A "url" property replaces the URL argument in the event and
                                // becomes the referrer for the next view.
                                screenUrl = trackProperties.optString("url");
                            }
                        }
                        sendProperties.put("url", screenUrl);
                        mLastScreenUrl = screenUrl;
                        if (trackProperties != null) {
                            AutoTrackDataUtils.mergeJSONObject(trackProperties, sendProperties);
                        }
                        // sendProperties is passed to trackEvent under the preset group with the
                        // $app_view_screen id.
                        trackEvent("$preset_event", "$app_view_screen", sendProperties);
                    } catch (Exception ex) {
                        AutoTrackLog.printStackTrace(ex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Activity 页面浏览
     *
     * @param activity Activity
     */
    @Override
    public void trackViewScreen(final Activity activity) {
        // The checks here stop ignored activities from being queued at all. The queued task builds
        // the title and screen name, then calls the URL overload, which checks again and queues a
        // second task on the same single-thread executor; that task runs after the current one.
        if (activity == null) {
            return;
        }
        if (!isAutoTrackEnabled()) {
            return;
        }
        if (isAutoTrackEventTypeIgnored(AutoTrackEventType.APP_VIEW_SCREEN)) {
            return;
        }

        //该 Activity 是否被采集 APP 界面
        if (mAutoTrackIgnoredActivities != null && mAutoTrackIgnoredActivities.contains(activity.getClass().hashCode())) {
            return;
        }
        if (isActivityAutoTrackAppViewScreenIgnored(activity.getClass())) {
            return;
        }

        SdkExecutors.getInstance().getSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                JSONObject properties = AopUtil.buildTitleAndScreenName(activity);
                trackViewScreen(AutoTrackDataUtils.getScreenUrl(activity), properties);
            }
        });

    }


    /**
     * Fragment 浏览页面
     *
     * @param fragment Fragment
     */
    @Override
    public void trackViewScreen(final Object fragment) {
        // Only fragments that are not ignored and are enabled for page views go on. The object
        // must then be an instance of one of the three Fragment bases, each looked up by name;
        // anything else is dropped without a log.
        if (fragment == null) {
            return;
        }
        if (!isAutoTrackEnabled()) {
            return;
        }
        if (isAutoTrackEventTypeIgnored(AutoTrackEventType.APP_VIEW_SCREEN)) {
            return;
        }

        //该 Fragment 是否被采集 APP 界面
        if (this.isFragmentAutoTrackIgnored(fragment.getClass())) {
            return;
        }

        //开启 Fragment 页面浏览事件
        if (!this.isFragmentAutoTrackAppViewScreen(fragment.getClass())) {
            return;
        }
        Class<?> supportFragmentClass = null, fragmentClass = null, fragmentXClass = null;
        try {
            supportFragmentClass = Class.forName("android.support.v4.app.Fragment");
        } catch (Exception e) {
            // ignored
        }
        try {
            fragmentClass = Class.forName("android.app.Fragment");
        } catch (Exception e) {
            // ignored
        }
        try {
            fragmentXClass = Class.forName("androidx.fragment.app.Fragment");
        } catch (Exception e) {
            // ignored
        }
        if ((supportFragmentClass != null && supportFragmentClass.isInstance(fragment))
                || (fragmentClass != null && fragmentClass.isInstance(fragment))
                || (fragmentXClass != null && fragmentXClass.isInstance(fragment))) {

            SdkExecutors.getInstance().getSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject properties = new JSONObject();
                        String fragmentName = fragment.getClass().getCanonicalName();
                        String screenName = fragmentName;
                        String title = null;

                        // A title from the TrackFragmentTitle annotation takes priority. The host
                        // activity's title is used only when the annotation gives none.
                        if (fragment.getClass().isAnnotationPresent(TrackFragmentTitle.class)) {
                            final TrackFragmentTitle trackFragmentTitle = fragment.getClass().getAnnotation(TrackFragmentTitle.class);
                            if (trackFragmentTitle != null) {
                                title = trackFragmentTitle.title();
                            }
                        }

                        Activity activity = null;
                        if (Build.VERSION.SDK_INT >= 11) {
                            try {
                                // getActivity is called reflectively because the fragment may come
                                // from any of the three libraries. A failure leaves activity null,
                                // and the fragment's own name is then the screen name.
                                Method getActivity = fragment.getClass().getMethod("getActivity");
                                if (getActivity != null) {
                                    activity = (Activity) getActivity.invoke(fragment);
                                }
                            } catch (Exception e) {
                                //ignored
                            }

                            if (activity != null) {
                                if (TextUtils.isEmpty(title)) {
                                    title = AutoTrackDataUtils.getActivityTitle(activity);
                                }
                                // Combines host and fragment names, for example
                                // "com.example.MainActivity|com.example.HomeFragment". Without a
                                // host activity the screen name is only the fragment's canonical
                                // name.
                                screenName = String.format(Locale.CHINA, "%s|%s", activity.getClass().getCanonicalName(), fragmentName);
                            }
                        }
                        //可以获取到 title
                        if (!TextUtils.isEmpty(title)) {
                            properties.put("title", title);
                        }
                        properties.put("screen_name", screenName);

                        // Extra properties from a ScreenAutoTracker fragment are merged in after
                        // title and screen_name are set.
                        if (fragment instanceof ScreenAutoTracker) {
                            ScreenAutoTracker screenAutoTracker = (ScreenAutoTracker) fragment;
                            JSONObject otherProperties = screenAutoTracker.getTrackProperties();
                            if (otherProperties != null) {
                                AutoTrackDataUtils.mergeJSONObject(otherProperties, properties);
                            }
                        }
                        // The fragment's screen URL is passed to the URL overload, which resolves
                        // it as a class and applies the fragment checks again.
                        trackViewScreen(AutoTrackDataUtils.getScreenUrl(fragment), properties);
                    } catch (Exception ex) {
                        AutoTrackLog.printStackTrace(ex);
                    }
                }
            });
        }
    }


    /**
     * View 的 AppClick 事件
     *
     * @param view View
     */
    @Override
    public void trackViewAppClick(View view) {
        trackViewAppClick(view, null);
    }

    /**
     * View 的 AppClick 事件
     *
     * @param view       View
     * @param properties 属性
     */
    @Override
    public void trackViewAppClick(View view, JSONObject properties) {
        if (view == null) {
            return;
        }
        try {
            // Null properties become an empty object. The view's current pressed state is passed
            // on with the properties.
            JSONObject cloneProperties = JSONUtils.cloneJsonObject(properties);
            if (cloneProperties == null) {
                cloneProperties = new JSONObject();
            }
            AutoTrackHelper.trackViewOnClick(view, view.isPressed(), cloneProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取 session 时间间隔
     *
     * @return 时间间隔
     */
    @Override
    public int getSessionIntervalTime() {
        return mSessionTime;
    }

    /**
     * 设置 session 时间间隔
     *
     * @param sessionIntervalTime 时间间隔
     */
    @Override
    public void setSessionIntervalTime(int sessionIntervalTime) {
        // The bounds are inclusive: 10 000 to 300 000 ms. For example, 5 000 is rejected with a
        // log line, 60 000 is stored and persisted, and the current value skips the database
        // write.
        if (sessionIntervalTime >= 10 * 1000 && sessionIntervalTime <= 300 * 1000) {
            if (sessionIntervalTime != mSessionTime) {
                mSessionTime = sessionIntervalTime;
                mDbAdapter.commitSessionIntervalTime(sessionIntervalTime);
            }
        } else {
            AutoTrackLog.i(TAG, "SessionIntervalTime:" + sessionIntervalTime + " is invalid, session interval time is between 10s and 300s.");
        }
    }

    /**
     * 是否启用了网络请求，默认为 true
     *
     * @return true 表示网络请求功能可用
     */
    @Override
    public boolean isNetworkRequestEnable() {
        return mEnableNetworkRequest;
    }

    /**
     * 禁用或者开启网络请求功能，默认开启
     *
     * @param networkRequestEnable 是否开启
     */
    @Override
    public void enableNetworkRequest(boolean networkRequestEnable) {
        // Only the direct-upload fallback in trackAutoEvent reads this flag.
        mEnableNetworkRequest = networkRequestEnable;
    }


    /**
     * 配置 GPS 位置信息
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    @Override
    public void setGPSLocation(double latitude, double longitude) {
        setGPSLocation(latitude, longitude, null);
    }

    /**
     * 配置 GPS 位置信息
     *
     * @param latitude   纬度
     * @param longitude  经度
     * @param coordinate 坐标系
     */
    @Override
    public void setGPSLocation(double latitude, double longitude, String coordinate) {
        // The location object is static and shared by every instance. It is created on the first
        // call and then overwritten.
        if (mGPSLocation == null) {
            mGPSLocation = new GPSLocation();
        }
        // 经纬度数据是用整数类型表示，将浮点型数据乘以 10 的 6 次幂，然后保留整数即可
        mGPSLocation.setLatitude((long) (latitude * Math.pow(10, 6)));
        mGPSLocation.setLongitude((long) (longitude * Math.pow(10, 6)));

        // The two-argument overload passes null here, so the coordinate system is whatever
        // assertPropertyValue returns for null.
        mGPSLocation.setCoordinate(AutoTrackDataHelper.assertPropertyValue(coordinate));
    }


    @Override
    public void clearGPSLocation() {
        // With no location set, autoCustomHead adds no GPS fields to the head.
        mGPSLocation = null;
    }


    /**
     * 开启屏幕方向检测
     *
     * @param isEnable 是否启用
     */
    @Override
    public void enableTrackScreenOrientation(boolean isEnable) {
        // The detector is created from the application context on the first enable. Disabling also
        // throws it away, so resumeTrackScreenOrientation has nothing to restart until it is
        // enabled again. stopTrackScreenOrientation instead keeps the detector for a later resume.
        try {
            if (isEnable) {
                if (mOrientationDetector == null) {
                    mOrientationDetector = new ScreenOrientationDetector(mContext, SensorManager.SENSOR_DELAY_NORMAL);
                }
                mOrientationDetector.enable();
            } else {
                if (mOrientationDetector != null) {
                    mOrientationDetector.disable();
                    mOrientationDetector = null;
                }
            }
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }
    }


    /**
     * 恢复屏幕方向检测
     */
    @Override
    public void resumeTrackScreenOrientation() {
        try {
            if (mOrientationDetector != null) {
                mOrientationDetector.enable();
            }
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }

    }

    /**
     * 停止屏幕方向检测
     */
    @Override
    public void stopTrackScreenOrientation() {
        try {
            if (mOrientationDetector != null) {
                mOrientationDetector.disable();
            }
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }

    }


    @Override
    public String getScreenOrientation() {
        try {
            if (mOrientationDetector != null) {
                // Null when detection was never enabled or has been disabled; autoCustomHead then
                // leaves out screen_orientation.
                return mOrientationDetector.getOrientation();
            }
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }
        return null;
    }

    @Override
    public BaseTrackDbManager getAutoTrackDbManager() {
        return autoTrackDbManager;
    }

    @Override
    public AutoTrackUploadManager getAutoTrackUploadManager() {
        return autoTrackUploadManager;
    }

    @Override
    public void trackInternal(String eventName, JSONObject properties) {
        this.trackInternal(eventName, properties, null);
    }

    @Override
    public void trackInternal(final String eventName, final JSONObject properties, final ViewNode viewNode) {
        // Runs on the single-thread executor. Visual properties are merged only when a view node
        // is given and remote config enables visualized properties. The event is then tracked
        // under the preset group.
        SdkExecutors.getInstance().getSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (viewNode != null && mRemoteConfigManager.isVisualizedPropertiesEnabled()) {
                        VisualPropertiesManager.getInstance().mergeVisualProperties(VisualPropertiesManager.VisualEventType.APP_CLICK, properties, viewNode);
                    }
                    trackEvent("$preset_event", eventName, properties);
                } catch (Exception e) {
                    AutoTrackLog.printStackTrace(e);
                }

            }
        });
    }

    /**
     * track 事件混合 properties
     *
     * @param eventGroup 事件组
     * @param eventId    事件Id
     * @param properties 属性
     */
    private void trackEvent(String eventGroup, String eventId, JSONObject properties) {

        // Changes the properties object passed in. referrer_title is added only for the $app_click
        // and $app_view_screen ids, and only when a referrer title exists.
        try {
            if (properties != null) {
                if (("$app_click".equals(eventId) || "$app_view_screen".equals(eventId))
                        && !TextUtils.isEmpty(mReferrerScreenTitle)) {
                    properties.put("referrer_title", mReferrerScreenTitle);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (AutoTrackLog.isLogEnabled()) {
            AutoTrackLog.i(TAG, "track event:\n" + JSONUtils.formatJson(properties.toString()));
        }
        trackAutoEvent(eventGroup, eventId, properties);
    }


    /**
     * track 事件
     *
     * @param eventGroup 事件组
     * @param eventId    事件id
     * @param properties 事件属性
     */
    private void trackAutoEvent(String eventGroup, String eventId, JSONObject properties) {
        // Nothing is recorded while TrackApi is disabled for this app id. Otherwise the record
        // manager stores the event, applies the TrackApi filter, and reports back through the
        // callback below.
        if (!TrackApi.getInstance(mAppId).isEnabled()) {
            return;
        }
        autoTrackRecordManager.track(eventGroup, eventId, properties,
                TrackApi.getInstance(mAppId).getTrackFilter(),
                (trackBean, count, success, isRealtime, recordStatus) -> {
                    if (success) {
                        // On success, count and the bean's upload type are passed to flushChecked,
                        // with the auto data type.
                        autoTrackUploadManager.flushChecked(count, trackBean.getUpload_type(), DataType.AUTO.value());
                    } else if (recordStatus == -200) {
                        // 入库失败时直接上传该条数据
                        if (isNetworkRequestEnable()) {
                            // On record status -200, the event is uploaded directly, but only if
                            // network requests are enabled and the network is available. Any other
                            // failure only reaches the listeners.
                            if (NetworkUtils.isNetworkAvailable(mContext)) {
                                AutoTrackLog.i(TAG, "appId=[" + mAppId + "], send flushWithTrackBean message when event save database failed, data=[" + trackBean + "]");
                                autoTrackUploadManager.flushWithTrackBean(trackBean);
                            }
                        }
                    }
                    //通过 addEventListener 监听 track 事件
                    try {
                        // Listeners are notified after every record attempt, successful or not.
                        // All of them share one try block, so a listener that throws ends
                        // notification for that event, and the exception is logged.
                        if (mAutoTrackContextManager.getEventListenerList() != null) {
                            for (AutoTrackEventListener listener : mAutoTrackContextManager.getEventListenerList()) {
                                listener.trackEvent(TrackParseUtil.INSTANCE.parseTrackBean(trackBean, mAppId));
                            }
                        }
                    } catch (Exception e) {
                        AutoTrackLog.printStackTrace(e);
                    }

                    return null;
                });
    }

    /**
     * Builds the head sent with auto events: app, OS, device and screen size, timezone,
     * orientation, first-day flag and GPS. If a put fails with JSONException, the object is
     * returned holding only the fields added before the failure.
     */
    private JSONObject autoCustomHead() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("app_name", AppInfoUtils.getAppName(mContext));
            properties.put("os", "Android");
            properties.put("lib", "Android");
            properties.put("manufacturer", DeviceUtils.getManufacturer());

            int[] deviceSize = DeviceUtils.getDeviceSize(mContext);
            //逻辑像素点-width
            properties.put("screen_width", deviceSize[0]);
            //逻辑像素点-height
            properties.put("screen_height", deviceSize[1]);

            // Added only when TimeUtils can give an offset.
            Integer timezoneOffset = TimeUtils.getTimezoneOffsetMinutes();
            if (timezoneOffset != null) {
                properties.put("timezone_offset", timezoneOffset);
            }

            String orientation = getScreenOrientation();
            if (!TextUtils.isEmpty(orientation))
                properties.put("screen_orientation", orientation);

            // Worked out at call time, so the flag can change from one event to the next.
            properties.put("is_first_day", isFirstDay(System.currentTimeMillis()));
            if (mGPSLocation != null) {
                mGPSLocation.toJSON(properties);
            }

        } catch (JSONException e) {
            AutoTrackLog.i(TAG, "autoCustomHead Exception:" + e);
        }
        return properties;

    }

    /**
     * With no stored first-day value, this returns true. Otherwise it is true only when the stored
     * string equals the date formatted as yyyy-MM-dd in the default locale. If formatting throws,
     * it also returns true.
     */
    private boolean isFirstDay(long time) {
        String dateValue = mFirstDay.get();
        if (dateValue == null) {
            return true;
        }

        try {
            if (mIsFirstDayDateFormat == null) {
                mIsFirstDayDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            }
            String currentDate = mIsFirstDayDateFormat.format(time);
            return dateValue.equals(currentDate);
        } catch (Exception ex) {
            AutoTrackLog.printStackTrace(ex);
        }

        return true;
    }

    /**
     * Returns a real instance only after startWithConfigOptions has run with a context and an app
     * id greater than zero. Otherwise it returns a new EmptyAutoTrackAPI on every call; these are
     * not cached, so later calls return a real instance once setup is done.
     */
    public static IInternalAutoTrackAPI getInstance() {
        if (mIsInit && mContext != null && mAppId > 0) {
            synchronized (sInstanceMap) {
                // mContext is already an application context, so the map key stays the same object
                // and each process gets a single instance.
                Context appContext = mContext.getApplicationContext();
                IInternalAutoTrackAPI instance = sInstanceMap.get(appContext);
                if (instance == null) {
                    instance = new InternalAutoTrackAPI(appContext, mAppId);
                    sInstanceMap.put(appContext, instance);
                }

                return instance;
            }
        } else {
            AutoTrackLog.i(TAG, "checkInit is false,use EmptyAutoTrackAPI instead of InternalAutoTrackAPI");
            return new EmptyAutoTrackAPI();
        }
    }

    /**
     * 注册生命周期
     */
    private void registerLifecycleCallbacks() {
        // Runs only on API 14 and above. AppStateManager is registered with the Application first.
        // The page-view and page-leave activity callbacks are collected in one
        // AutoTrackActivityLifecycleCallbacks, which is registered last, after both have been
        // added. Fragment callbacks go through FragmentTrackHelper, and three of the callbacks are
        // also registered with ExceptionHandler.
        try {
            if (Build.VERSION.SDK_INT >= 14) {
                // If the application context is not an Application, the cast throws; the exception
                // is caught and logged below, and no callbacks are registered.
                Application app = (Application) mContext.getApplicationContext();
                AutoTrackActivityLifecycleCallbacks lifecycleCallbacks = new AutoTrackActivityLifecycleCallbacks();
                //注册应用状态监听
                app.registerActivityLifecycleCallbacks(AppStateManager.getInstance());
                mActivityLifecycleCallbacks = new ActivityLifecycleCallbacks(this, mFirstStart, mFirstDay, mContext);
                ExceptionHandler.registerCallback(mActivityLifecycleCallbacks);
                lifecycleCallbacks.addActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
                //$AppViewScreen
                FragmentTrackHelper.addFragmentCallbacks(new FragmentViewScreenCallbacks(this));
                //页面离开（Activity）
                ActivityPageLeaveCallbacks pageLeaveCallbacks = new ActivityPageLeaveCallbacks();
                lifecycleCallbacks.addActivityLifecycleCallbacks(pageLeaveCallbacks);
                ExceptionHandler.registerCallback(pageLeaveCallbacks);

                //页面离开（Fragment）
                FragmentPageLeaveCallbacks fragmentPageLeaveCallbacks = new FragmentPageLeaveCallbacks();
                FragmentTrackHelper.addFragmentCallbacks(fragmentPageLeaveCallbacks);
                ExceptionHandler.registerCallback(fragmentPageLeaveCallbacks);

                // The combined callbacks object is registered only after all of its delegates have
                // been added.
                app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }

    }

    /**
     * 获取appID
     *
     * @return appID
     */
    public static long getAppId() {
        return mAppId;
    }

    /**
     * 获取内部context
     *
     * @return context
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void asyncFlushAll() {
        // Called by the network-connect and global-config listeners set up in the constructor.
        autoTrackUploadManager.asyncFlushAll();
    }

    @Override
    public void trackAutoEvent(String eventId, JSONObject properties) {
        trackAutoEvent(eventId, properties, null);
    }

    @Override
    public void trackAutoEvent(String eventId, JSONObject properties, ViewNode viewNode) {
        // Tags the properties through appendLibMethodAutoTrack, then queues them through
        // trackInternal. The private three-argument trackAutoEvent, which does the actual
        // recording, is a different method.
        properties = AutoTrackDataHelper.appendLibMethodAutoTrack(properties);
        trackInternal(eventId, properties, viewNode);
    }

    @Override
    public void addEventListener(AutoTrackEventListener autoTrackEventListener) {
        this.mAutoTrackContextManager.addEventListener(autoTrackEventListener);
    }

    @Override
    public void removeEventListener(AutoTrackEventListener autoTrackEventListener) {
        this.mAutoTrackContextManager.removeEventListener(autoTrackEventListener);
    }

    /**
     * 添加一个监听
     *
     * @param listener AutoTrackJSListener
     */
    @Override
    public void addSAJSListener(AutoTrackJSListener listener) {
        // The list is created on the first add and duplicates are skipped. Being a
        // CopyOnWriteArrayList, it lets handleJsMessage iterate while listeners are added or
        // removed.
        try {
            if (mAutoTrackJSListeners == null) {
                mAutoTrackJSListeners = new CopyOnWriteArrayList<>();
            }
            if (!mAutoTrackJSListeners.contains(listener)) {
                mAutoTrackJSListeners.add(listener);
            }
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }

    }

    /**
     * 移除一个监听
     *
     * @param listener AutoTrackJSListener
     */
    @Override
    public void removeSAJSListener(AutoTrackJSListener listener) {
        try {
            if (mAutoTrackJSListeners != null) {
                if (mAutoTrackJSListeners.contains(listener)) {
                    mAutoTrackJSListeners.remove(listener);
                }
            }
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }
    }

    /**
     * 将H5采集到的事件入库, 辅助打通H5、原生数据
     *
     * @param event        json 事件信息
     * @param enableVerify 是否校验，仅用于日志
     */
    @Override
    public void trackEventFromH5(String event, boolean enableVerify) {
        // enableVerify is only logged; both overloads handle the event the same way.
        AutoTrackLog.i(TAG, "eventInfo = " + event + " ,enableVerify = " + enableVerify);
        trackEventH5(event);
    }

    /**
     * 将H5采集到的事件入库, 辅助打通H5、原生数据
     *
     * @param event json
     */
    @Override
    public void trackEventFromH5(String event) {
        AutoTrackLog.i(TAG, "eventInfo = " + event);
        trackEventH5(event);
    }

    /**
     * 将H5采集到的事件入库, 辅助打通H5、原生数据
     *
     * @param event 事件信息
     */
    protected void trackEventH5(final String event) {

        // Empty input is dropped. parseEventInfo hands the parsed group, id and info to the
        // callback, which calls the private trackAutoEvent on the current thread. This skips the
        // executor and the referrer_title step in trackEvent.
        try {
            if(TextUtils.isEmpty(event)) {
                return;
            }

            TrackEventUtils.INSTANCE.parseEventInfo(true, event, new Function3<String, String, JSONObject, Unit>() {
                @Override
                public Unit invoke(String eventGroup, String eventId, JSONObject eventInfoObj) {
                    AutoTrackLog.d("InternalAutoTrackAPI", String.format("AutoTrack event from H5: appId = [%d], " +
                                    " event_group = [%s], event_id = [%s] ,eventInfoObj = [%s]",
                                    mAppId, eventGroup, eventId, eventInfoObj.toString())
                    );

                    trackAutoEvent(eventGroup, eventId, eventInfoObj);
                    return null;
                }
            });
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }



    }

    /**
     * 处理Js数据接收
     *
     * @param webView WebView
     * @param message message
     */
    @Override
    public void handleJsMessage(WeakReference<View> webView, String message) {
        // Each listener runs in its own try block, so one listener that throws does not stop the
        // others from getting the message.
        if (mAutoTrackJSListeners != null && mAutoTrackJSListeners.size() > 0) {
            for (AutoTrackJSListener sdkjsListener : mAutoTrackJSListeners) {
                if (sdkjsListener != null) {
                    try {
                        sdkjsListener.onReceiveJSMessage(webView, message);
                    } catch (Exception e) {
                        AutoTrackLog.printStackTrace(e);
                    }
                }
            }
        }
    }

    /**
     * 对 H5 传递过来的 event 数据进行校验，当前始终返回 true
     *
     * @param event json 事件信息
     * @return true 表示校验合法
     */
    @Override
    public boolean _trackEventFromH5(String event) {
        return true;
    }

    @Override
    public void setMaxCacheSize(long maxCacheSize) {

    }

    @Override
    public long getMaxCacheSize() {
        return 0;
    }

    @Override
    public String getSDKVersion() {
        return "3.5.4.2";
    }

}
