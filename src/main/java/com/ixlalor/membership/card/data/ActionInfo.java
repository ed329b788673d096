package com.ixlalor.membership.card.data;

import com.ixlalor.membership.sdk.data.bean.ExtraBean;

import java.util.List;

/**
 * How a card click starts an activity. A flag of -1 means no intent flags are set.
 */
public class ActionInfo {

    private int flag = -1;
    private List<ExtrasInfo> extras;
    private String uri;
    private String packageName;
    private String className;
    private String action;
    private String data;
    private String type;
    private List<String> category;

    public int getFlag() {
        return flag;
    }

    public List<ExtrasInfo> getExtras() {
        return extras;
    }

    public String getUri() {
        return uri;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public List<String> getCategory() {
        return category;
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
