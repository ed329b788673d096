package com.ixlalor.membership.card.data;

import com.ixlalor.membership.sdk.data.bean.ExtraBean;

import java.util.List;

/**
 * How a card click starts an activity: the package, the action and the extras it is handed.
 */
public class ActionInfo {

    private List<ExtrasInfo> extras;
    private String packageName;
    private String action;

    public List<ExtrasInfo> getExtras() {
        return extras;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAction() {
        return action;
    }

    /**
     * One intent extra: its key, and its value as text with the type name (Constants.TYPE_*) it is
     * converted to.
     */
    public static class ExtrasInfo {

        private String key;
        private ExtraBean value;

        public String getKey() {
            return key;
        }

        public ExtraBean getValue() {
            return value;
        }
    }
}
