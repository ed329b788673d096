/*
 * Holds the SDK settings. They are assembled with the nested Builder and read back through
 * getters, with no setters. Builder collects values through chained calls, and build() passes
 * itself to the private constructor, which copies the values across. OPMember.initConfig then
 * checks the context and hands the object to OPMemberConfigProxy. Both release and debug URLs are
 * kept alongside the environment, but this class does not choose between them.
 */
package com.ixlalor.membership.sdk.config;

import android.content.Context;

import androidx.annotation.Keep;

import com.ixlalor.membership.sdk.listener.BindIDAcquireCallBack;

@Keep
public class OPMemberConfig {


    /**
     * Always the application context, taken in the Builder constructor, so keeping it for the
     * SDK's lifetime does not hold on to an Activity.
     */
    private Context context;
    /**
     * Set through Builder.client but read through getClientId.
     */
    private String client;
    private String deviceType;
    private String clientCode;
    private String appCode;
    private String privateCode;
    private String channel;
    private String baseUrl;
    private String debugBaseUrl;
    private String webUrl;
    private String debugWebUrl;
    private boolean openLog;
    private boolean isPreRelease;
    private BindIDAcquireCallBack bindIDAcquireCallBack;
    private String rccPattern;
    private String storeViewCode;
    /**
     * TEST unless the builder was given another value; a null passed to environment() is kept as
     * null.
     */
    private MEnvironment environment;

    /**
     * Copies the builder's values field by field, so later changes to the builder do not reach a
     * config that is already built. The Context and callback objects themselves are shared with
     * the caller, not copied.
     */
    private OPMemberConfig(Builder builder) {
        this.context = builder.context;
        this.client = builder.client;
        this.deviceType = builder.deviceType;
        this.appCode = builder.appCode;
        this.clientCode = builder.clientCode;
        this.privateCode = builder.privateCode;
        this.channel = builder.channel;
        this.openLog = builder.openLog;
        this.bindIDAcquireCallBack = builder.bindIDAcquireCallBack;
        this.environment = builder.environment;
        this.baseUrl = builder.baseUrl;
        this.debugBaseUrl = builder.debugBaseUrl;
        this.webUrl = builder.webUrl;
        this.debugWebUrl = builder.debugWebUrl;
        this.isPreRelease = builder.isPreRelease;
        this.rccPattern = builder.rccPattern;
        this.storeViewCode = builder.storeViewCode;
    }

    public Context getContext() {
        return context;
    }

    public String getClientId() {
        return client;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getClientCode() {
        return clientCode;
    }

    public String getPrivateCode() {
        return privateCode;
    }

    public String getChannel() {
        return channel;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDebugBaseUrl() {
        return debugBaseUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getDebugWebUrl() {
        return debugWebUrl;
    }

    public boolean openLog() {
        return openLog;
    }

    public boolean isPreRelease() {
        return isPreRelease;
    }

    public BindIDAcquireCallBack getBindIDAcquireCallBack() {
        return bindIDAcquireCallBack;
    }

    public String getRccPattern() {
        return rccPattern;
    }

    public String getStoreViewCode() {
        return storeViewCode;
    }

    public MEnvironment getEnvironment() {
        return environment;
    }

    /**
     * Each setter returns this for chaining, and calling one twice keeps only the last value.
     * Fields left unset stay null or false, except environment, which starts as TEST.
     */
    @Keep
    public static final class Builder {

        private boolean isTestEnv;
        private boolean isPreRelease;
        private Context context;
        private String client;
        private MEnvironment environment = MEnvironment.TEST;
        private String deviceType;
        private String appCode;
        private String clientCode;
        private String privateCode;
        private String channel;
        private String baseUrl;
        private String debugBaseUrl;
        private String webUrl;
        private String debugWebUrl;
        private boolean openLog;
        private String rccPattern;
        private String storeViewCode;
        private BindIDAcquireCallBack bindIDAcquireCallBack;

        /**
         * Calls getApplicationContext at once, so a null context throws NullPointerException here
         * rather than in initConfig. If that call returns null, OPMember.initConfig later rejects
         * the config with InitException.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder client(String val) {
            client = val;
            return this;
        }

        public Builder deviceType(String val) {
            deviceType = val;
            return this;
        }

        public Builder appCode(String val) {
            appCode = val;
            return this;
        }

        public Builder clientCode(String val) {
            clientCode = val;
            return this;
        }

        public Builder privateCode(String val) {
            privateCode = val;
            return this;
        }

        public Builder channel(String val) {
            channel = val;
            return this;
        }

        public Builder baseUrl(String val) {
            baseUrl = val;
            return this;
        }

        public Builder debugBaseUrl(String val) {
            debugBaseUrl = val;
            return this;
        }

        public Builder openLog(boolean val) {
            openLog = val;
            return this;
        }

        /**
         * isPreRelease is independent of environment; setting one does not change the other.
         */
        public Builder isPreRelease(boolean preRelease) {
            this.isPreRelease = preRelease;
            return this;
        }

        /**
         * The callback is stored here and returned unchanged by getBindIDAcquireCallBack; this
         * class never calls it.
         */
        public Builder bindIdAcquireCallBack(BindIDAcquireCallBack val) {
            bindIDAcquireCallBack = val;
            return this;
        }

        public Builder rccPattern(String rccPattern) {
            this.rccPattern = rccPattern;
            return this;
        }

        public Builder storeViewCode(String storeViewCode) {
            this.storeViewCode = storeViewCode;
            return this;
        }

        public Builder environment(MEnvironment environment) {
            this.environment = environment;
            return this;
        }

        public Builder webUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public Builder debugWebUrl(String debugWebUrl) {
            this.debugWebUrl = debugWebUrl;
            return this;
        }

        /**
         * No validation happens here: missing URLs or codes and a null environment all build
         * successfully. The context check happens in OPMember.initConfig.
         */
        public OPMemberConfig build() {
            return new OPMemberConfig(this);
        }
    }


}
