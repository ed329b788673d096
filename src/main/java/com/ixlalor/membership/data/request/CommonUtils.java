package com.ixlalor.membership.data.request;

import android.content.Context;
import android.text.TextUtils;

import com.ixlalor.environment.OPEnvironmentSwitcher;
import com.ixlalor.environment.bean.EnvironmentBean;
import com.ixlalor.membership.AppApplication;
import com.ixlalor.membership.BuildConfig;
import com.ixlalor.membership.config.OPMemberConfigProxy;

/**
 * Where the app's server addresses, client credentials and keys come from. Each value is taken,
 * in this order, from the environment chosen with the environment switcher (url = member API
 * gateway, secondUrl = web page), from the remote config applied to OPMemberConfigProxy (after
 * getCommonConfig), and from BuildConfig. Values that only the remote config carries are ""
 * until it has been applied.
 */
public class CommonUtils {

    private static EnvironmentBean currentEnvironment() {
        Context context = AppApplication.getContext();
        if (context == null) {
            return null;
        }
        return OPEnvironmentSwitcher.Companion.getCurrentEnvironment(context);
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * True when a non-release environment is chosen, or, with none chosen, in a debug build.
     */
    public static boolean isTestEnv() {
        EnvironmentBean environment = currentEnvironment();
        return environment != null ? !environment.isRelease() : BuildConfig.DEBUG;
    }

    public static boolean isDebugEnv() {
        return BuildConfig.DEBUG;
    }

    /**
     * A release environment in a build that is not the production release.
     */
    public static boolean isPreReleaseEnv() {
        return !isTestEnv() && !BuildConfig.IS_PRODUCTION_RELEASE;
    }

    public static String getClientId() {
        EnvironmentBean environment = currentEnvironment();
        return firstNonEmpty(environment != null ? environment.getClientId() : null,
                OPMemberConfigProxy.clientId(), BuildConfig.CLIENT_ID);
    }

    public static String getClientSecret() {
        EnvironmentBean environment = currentEnvironment();
        return firstNonEmpty(environment != null ? environment.getClientSec() : null,
                OPMemberConfigProxy.clientCode(), BuildConfig.CLIENT_SECRET);
    }

    public static String getPrivateKey() {
        EnvironmentBean environment = currentEnvironment();
        return firstNonEmpty(environment != null ? environment.getAlitaPrivateCode() : null,
                BuildConfig.API_SIGN_PRIVATE_KEY);
    }

    /**
     * Base URL of the member web pages.
     */
    public static String getWebStr() {
        EnvironmentBean environment = currentEnvironment();
        return firstNonEmpty(environment != null ? environment.getSecondUrl() : null,
                OPMemberConfigProxy.webUrl(), BuildConfig.RCC_WEB_URL);
    }

    /**
     * Base URL of the member API gateway, which the app's Retrofit requests are relative to.
     */
    public static String getNewNativeStr() {
        EnvironmentBean environment = currentEnvironment();
        return firstNonEmpty(environment != null ? environment.getUrl() : null,
                OPMemberConfigProxy.baseUrl(), BuildConfig.MEMBER_API_ALITA_GATEWAY_URL);
    }

    /**
     * Address of the remote config JSON (absolute, or relative to getNewNativeStr()).
     */
    public static String getRCCConfigJson() {
        return BuildConfig.RCC_CONFIG_JSON;
    }

    public static String getSettingChannel() {
        return OPMemberConfigProxy.settingChannel();
    }

    public static String getSetupWizardChannel() {
        return OPMemberConfigProxy.setupWizardChannel();
    }

    public static String getClient() {
        return OPMemberConfigProxy.client();
    }

    public static String getDeviceType() {
        return OPMemberConfigProxy.deviceType();
    }

    public static String getAppId() {
        return OPMemberConfigProxy.appId();
    }

    /**
     * SHA-256 of the signing certificate DeviceInfoService accepts from the mall app (build setting).
     */
    public static String getOneplusMallSignature() {
        return BuildConfig.MALL_SIGNATURE;
    }

    /**
     * SHA-256 of the signing certificate DeviceInfoService accepts from the store app (build setting).
     */
    public static String getOneplusStoreSignature() {
        return BuildConfig.STORE_SIGNATURE;
    }
}
