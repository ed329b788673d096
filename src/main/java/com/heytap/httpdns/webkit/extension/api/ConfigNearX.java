/*
 * Holds HTTP DNS settings as public final fields that are filled from a Builder. The constructor
 * is private, so build() is the only way to create one. build() copies each builder field once, so
 * changing the builder afterwards does not affect configs already built. Builder setters return
 * the same builder for chaining and store their argument as given. A null argument therefore
 * replaces the default, for example setRegion(null) leaves region null instead of "".
 */
package com.heytap.httpdns.webkit.extension.api;

import com.heytap.httpdns.webkit.extension.util.DnsEnv;
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel;
import com.heytap.httpdns.webkit.extension.util.IDnsLogHook;
import com.heytap.httpdns.webkit.extension.util.IHttpHandler;
import com.heytap.httpdns.webkit.extension.util.StatConfig;

public class ConfigNearX {


    public static class Builder {
        private String appId;
        /**
         * Fields left unset keep their field default: "" for region and userId, the release
         * environment, no logging, null, or false for debugEnabled.
         */
        private String region = "";
        private String userId = "";
        private StatConfig statConfig;
        private IHttpHandler httpHandler;
        private boolean debugEnabled;
        private DnsEnv dnsEnv = DnsEnv.RELEASE;
        private IDnsLogHook logHook;
        private DnsLogLevel logLevel = DnsLogLevel.LEVEL_NONE;


        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setLogHook(IDnsLogHook hook) {
            logHook = hook;
            return this;
        }


        public Builder setLogLevel(DnsLogLevel level) {
            logLevel = level;
            return this;
        }

        public Builder setDnsEnv(DnsEnv env) {
            dnsEnv = env;
            return this;
        }

        public Builder setHttpHandler(IHttpHandler handler) {
            this.httpHandler = handler;
            return this;
        }

        /**
         * Each call creates a new ConfigNearX, so one builder can produce several configs with the
         * values current at each call.
         */
        public ConfigNearX build() {
            return new ConfigNearX(this);
        }
    }

    public final String appId;
    public final String userId;
    public final String region;
    public final StatConfig statConfig;
    public final IHttpHandler httpHandler;
    public final boolean debugEnabled;
    public final DnsEnv dnsEnv;
    public final IDnsLogHook logHook;
    public final DnsLogLevel logLevel;

    private ConfigNearX(Builder b) {
        appId = b.appId;
        userId = b.userId;
        region = b.region;
        statConfig = b.statConfig;
        httpHandler = b.httpHandler;
        debugEnabled = b.debugEnabled;
        dnsEnv = b.dnsEnv;
        logHook = b.logHook;
        logLevel = b.logLevel;
    }

}
