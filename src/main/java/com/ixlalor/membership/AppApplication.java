/*
 * Sets up process-wide state when the app process starts. It keeps the Application in a static
 * field, then onCreate initialises the bus helper, the member helper, the account SDK and the push
 * client, and turns on Firebase Analytics collection. Configuration loading is chained: a
 * common-config request runs first, and whether it succeeds or fails, a boot-switch request
 * follows. That request writes its module name and a finished flag into the AppRepository
 * singleton. The static context is assigned in attachBaseContext, which runs before onCreate, so
 * code reached from onCreate, such as initAccountSDK, can already read it.
 */
package com.ixlalor.membership;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.ixlalor.accountsdk.config.EnvironmentMode;
import com.ixlalor.accountsdk.config.OPAccountConfig;
import com.ixlalor.membership.card.data.BootData;
import com.ixlalor.membership.data.AppRepository;
import com.ixlalor.membership.data.request.CommonUtils;
import com.ixlalor.membership.sdk.login.OpAuthHelper;
import com.ixlalor.membership.sdk.obus.OBusHelper;
import com.ixlalor.membership.utils.LogUtils;
import com.ixlalor.membership.utils.OPMemberHelper;

public class AppApplication extends Application {

    /**
     * Holds the Application itself, not the base context, and stays null until attachBaseContext
     * runs, so static callers must not read it earlier.
     */
    private static Context sContext;

    /**
     * Static entry used by the anonymous callbacks in onCreate to start the boot-switch request on
     * the given instance.
     */
    public static void loadBootSwitch(AppApplication application) {
        application.getBootSwitchResult();
    }

    private void getBootSwitchResult() {
        AppRepository.getInstance().getBootSwitchResult(new AppRepository.BootSwitchCallback() {
            @Override
            public void onSuccess(BootData bootData) {
                // A null bootData leaves rnComponentName at whatever value AppRepository already
                // held.
                if (bootData != null) {
                    AppRepository.getInstance().rnComponentName = bootData.getRnModuleName();
                }
                // Set on both success and network error, so anything waiting on this flag learns
                // that loading has ended even when no name arrived.
                AppRepository.getInstance().rnComponentNameLoadFinished = true;
            }

            @Override
            public void onNetworkError(String code, String message) {
                AppRepository.getInstance().rnComponentNameLoadFinished = true;
            }
        });
    }

    public static Context getContext() {
        return sContext;
    }

    private void initAccountSDK() {
        EnvironmentMode environment;
        String clientId;
        String clientSecret;
        String privateKey;
        // Test builds take their credentials from BuildConfig and target the TEST environment;
        // other builds read them through CommonUtils and target RELEASE.
        if(CommonUtils.isTestEnv()) {
            environment = EnvironmentMode.TEST;
            clientId = BuildConfig.CLIENT_ID;
            clientSecret = BuildConfig.CLIENT_SECRET;
            privateKey = BuildConfig.API_SIGN_PRIVATE_KEY;
        } else {
            environment = EnvironmentMode.RELEASE;
            clientId = CommonUtils.getClientId();
            clientSecret = CommonUtils.getClientSecret();
            privateKey = CommonUtils.getPrivateKey();
        }
        // getContext() is already set here because attachBaseContext runs before onCreate.
        OPAccountConfig.Builder builder = new OPAccountConfig.Builder(getContext())
                .clientId(clientId)
                .clientSecret(clientSecret)
                .privateKey(privateKey)
                .environment(environment);

        String fullBaseUrl = BuildConfig.ACCOUNT_FULL_BASE_URL;
        // The base and web URLs are set on the builder only when the build supplies a non-empty
        // value; otherwise neither call is made.
        if (!TextUtils.isEmpty(fullBaseUrl)) {
            builder.fullBaseUrl(fullBaseUrl);
            // the gateway's server also serves the account pages
            builder.fullWebUrl(fullBaseUrl);
        }

        OPAccountConfig config = builder.build();
        OpAuthHelper.get().initAccountSDK(config);
    }

    private void initEnvironment() {

    }

    private void initOPMemberSDK(Context context) {
        OPMemberHelper.INSTANCE.init(context);
    }

    private void initPush() {
        HeytapPushManager.init(this, BuildConfig.DEBUG);
        HeytapPushManager.register(this, "YOUR_PUSH_APP_KEY", "YOUR_PUSH_APP_SECRET", new ICallBackResultService() {
            @Override
            public void onGetPushStatus(int code, int status) {
            }

            @Override
            public void onGetNotificationStatus(int code, int status) {
            }

            @Override
            public void onRegister(int responseCode, String registerID) {
                LogUtils.e("HeytapPushManager", "responseCode: " + responseCode, new Object[0]);
                LogUtils.e("HeytapPushManager", "registerID: " + registerID, new Object[0]);
                // Only a response code of 0 stores the registration ID with the push manager; any
                // other code is just logged.
                if (responseCode == 0) {
                    HeytapPushManager.setRegisterID(registerID);
                }
            }

            @Override
            public void onUnRegister(int responseCode) {
            }

            @Override
            public void onSetPushTime(int responseCode, String pushTime) {
            }

            @Override
            public void onError(int responseCode, String message) {
            }
        });
    }

    private static void setContext(Context context) {
        sContext = context;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Stores this rather than base, so getContext() hands out the Application.
        setContext(this);
    }

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
        // From API 34, an app that targets API 34 or higher must pass an export flag when it
        // registers a receiver for non-system broadcasts, or the call throws. This override adds
        // RECEIVER_EXPORTED to each two-argument registration and keeps the plain call on older
        // devices or targets.
        if (Build.VERSION.SDK_INT >= 34 && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OBusHelper.INSTANCE.init(this);
        initEnvironment();
        initOPMemberSDK(this);
        // The boot-switch load starts only after the common-config request ends, on either
        // outcome, so the two requests run in sequence rather than in parallel.
        AppRepository.getInstance().getCommonConfig(new AppRepository.HttpResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                loadBootSwitch(AppApplication.this);
            }

            @Override
            public void onNetworkError(String code, String message) {
                loadBootSwitch(AppApplication.this);
            }
        });
        initAccountSDK();
        initPush();
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
    }
}
