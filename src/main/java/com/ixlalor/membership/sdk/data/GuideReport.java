/*
 * Holds the fixed string values used when reporting guides. reportGuideConfig sends
 * GUIDE_TYPE_ALERT and GUIDE_CHANNEL_APP, and the private constructor stops the class from being
 * instantiated.
 */
package com.ixlalor.membership.sdk.data;

public final class GuideReport {

    public final static String GUIDE_TYPE_ALERT = "ALERT";
    public final static String GUIDE_CHANNEL_APP = "APP";
    public final static String ACTION_CLOSE_ALERT = "CLOSE_ALERT";
    public final static String ACTION_SHOW_ALERT = "SHOW_ALERT";

    public final static String ACTION_APP_PUSH_NOTICE_GUIDE = "APP_PUSH_NOTICE_GUIDE";
    public final static String SCENE_HOME = "HOME";



    private GuideReport(){}
}
