/*
 * Collects the values for opening a member page. A Builder gathers them through chained setters,
 * and build() copies each field into a new instance. Fields that are never set stay null, 0 or
 * false. The params map is passed by reference, so later changes to it show in the built object.
 */
package com.ixlalor.membership.sdk.data.bean;

import java.util.HashMap;

public class MemberIntentParams {

    public String adid;

    public int themeMode;

    public String url;

    public HashMap<String,String> params;

    public boolean supportHorizontalScreen;

    /**
     * Private, so instances come only from Builder.build().
     */
    private MemberIntentParams(Builder builder){
        this.adid = builder.adid;
        this.themeMode = builder.themeMode;
        this.url = builder.url;
        this.params = builder.params;
        this.supportHorizontalScreen = builder.supportHorizontalScreen;
    }

    public static final class Builder{
        private String adid;

        private int themeMode;

        private String url;

        private HashMap<String,String> params;

        private boolean supportHorizontalScreen;

        public Builder(){

        }

        public Builder setAdid(String adid){
            this.adid = adid;
            return this;
        }

        public Builder setThemeMode(int themeMode){
            this.themeMode = themeMode;
            return this;
        }

        public Builder setUrl(String url){
            this.url = url;
            return this;
        }

        /**
         * Keeps the caller's map itself rather than a copy, so the same map can end up in several
         * built objects.
         */
        public Builder setParams(HashMap<String,String> params){
            this.params = params;
            return this;
        }

        public Builder setSupportHorizontalScreen(boolean supportHorizontalScreen){
            this.supportHorizontalScreen = supportHorizontalScreen;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so one builder can
         * produce several differing instances.
         */
        public MemberIntentParams build(){
            return new MemberIntentParams(this);
        }
    }


}
