package com.ixlalor.membership.sdk.data.bean;

import java.util.List;
import java.util.Map;

/**
 * One intent described by H5 or by a launcher card: an explicit component (packageName and
 * className), else action, data, type and categories. A flag of -1 means no flags are set.
 */
public class IntentBean {

    private String packageName;
    private String className;
    private String action;
    private String data;
    private String type;
    private String url;
    private List<String> category;
    private int flag = -1;
    private Map<String, ExtraBean> extras;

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

    public String getUrl() {
        return url;
    }

    public List<String> getCategory() {
        return category;
    }

    public int getFlag() {
        return flag;
    }

    public Map<String, ExtraBean> getExtras() {
        return extras;
    }
}
