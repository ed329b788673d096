/*
 * Carries the SDK's setup values, filled once from a Builder. The Builder's fields start with
 * defaults and are changed through chained setters before build is called. The private constructor
 * copies every builder field, so later changes to the builder do not reach a config that is
 * already built. The copied fields stay public and non-final, so code holding the config can still
 * change them directly.
 */
package com.ixlalor.accountsdk.config;

import android.content.Context;

import androidx.annotation.Keep;

/**
 * 初始化 SDK 的配置信息
 */
@Keep
public class OPAccountConfig {
    /**
     * 申请到的商户id
     */
    public String clientId;

    /**
     * 申请到的商户secret
     */
    public String clientSecret;

    /**
     * The application context taken from the builder.
     */
    public Context context;


    /**
     * SDK 环境，包含 测试和正式 两种环境
     */
    public EnvironmentMode environment;

    /**
     * 申请到的商户privateKey
     */
    public String privateKey;


    public String suffix;

    public boolean openLog;

    /**
     * Null unless set on the builder, since no default is given there.
     */
    public String fullBaseUrl;

    public String fullWebUrl;

    public LoginMode loginMode;

    public boolean allowRequestNetwork;

    /**
     * Reachable only through Builder.build. It copies each value as it is at that moment,
     * including any that were left null.
     */
    private OPAccountConfig(Builder builder) {
        this.context = builder.context;
        this.clientId = builder.clientId;
        this.clientSecret = builder.clientSecret;
        this.privateKey = builder.privateKey;
        this.suffix = builder.suffix;
        this.environment = builder.environment;
        this.loginMode = builder.loginMode;
        this.openLog = builder.openLog;
        this.fullBaseUrl = builder.fullBaseUrl;
        this.fullWebUrl = builder.fullWebUrl;
        this.allowRequestNetwork = builder.allowRequestNetwork;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public Context getContext() {
        return context;
    }

    public EnvironmentMode getEnvironment() {
        return environment;
    }

    public String getFullBaseUrl() {
        return fullBaseUrl;
    }

    public String getFullWebUrl() {
        return fullWebUrl;
    }

    public LoginMode getLoginMode() {
        return loginMode;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public boolean isAllowRequestNetwork() {
        return allowRequestNetwork;
    }

    public boolean openLog() {
        return openLog;
    }

    public String getSuffix() {
        return suffix;
    }

    @Keep
    public static final class Builder {
        /**
         * 申请到的商户id
         */
        public String clientId;

        /**
         * 申请到的商户secret
         */
        public String clientSecret;

        public Context context;

        public String privateKey;


        /**
         * 后缀
         */
        public String suffix = "gtest14";

        /**
         * SDK 环境，默认测试环境
         */
        public EnvironmentMode environment = EnvironmentMode.TEST;


        /**
         * 登录模式，默认 DEFAULT
         */
        public LoginMode loginMode = LoginMode.DEFAULT;


        /**
         * Stays false unless openLog(true) is called.
         */
        public boolean openLog;

        /**
         * 设置服务器URL
         */
        public String fullBaseUrl;

        /**
         * H5 页面的Url
         */
        public String fullWebUrl;

        /**
         * Network requests are allowed by default, and only allowRequestNetwork(false) turns them
         * off.
         */
        public boolean allowRequestNetwork = true;

        /**
         * Keeps the application context instead of the context passed in, so the config does not
         * hold on to a shorter-lived context. A null argument throws here.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder allowRequestNetwork(boolean allowRequestNetwork) {
            this.allowRequestNetwork = allowRequestNetwork;
            return this;
        }

        /**
         * Each call creates a new config, so one builder can produce several configs with
         * different settings.
         */
        public OPAccountConfig build() {
            return new OPAccountConfig(this);
        }

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder clientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder environment(EnvironmentMode environment) {
            this.environment = environment;
            return this;
        }

        public Builder fullBaseUrl(String fullBaseUrl) {
            this.fullBaseUrl = fullBaseUrl;
            return this;
        }

        public Builder fullWebUrl(String fullWebUrl) {
            this.fullWebUrl = fullWebUrl;
            return this;
        }

        public Builder loginMode(LoginMode loginMode) {
            this.loginMode = loginMode;
            return this;
        }

        public Builder openLog(boolean openLog) {
            this.openLog = openLog;
            return this;
        }

        public Builder privateKey(String privateKey) {
            this.privateKey = privateKey;
            return this;
        }

        /**
         * Sets the suffix field, which otherwise keeps its built-in default.
         */
        public Builder suffixEnvironment(String suffix) {
            this.suffix = suffix;
            return this;
        }
    }
}
