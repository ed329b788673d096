/*
 * Maps the five auto-track event names to enum constants, and each constant's integer value back
 * to its name. Each value is a distinct single bit, from 1 to 16.
 */
package com.oplus.nearx.track.autoevent;

import android.text.TextUtils;

public enum AutoTrackEventType {
    /**
     * # App 启动（AppStart）
     */
    APP_START(1),
    /**
     * App 退出（AppEnd）
     */
    APP_EXIT(2),
    /**
     * App 点击（AppClick）
     */
    APP_CLICK(4),
    /**
     * App 浏览页面（AppViewScreen）
     */
    APP_VIEW_SCREEN(8),

    /**
     * 退出界面
     */
    APP_PAGE_LEAVE(16);
    public final int eventValue;

    AutoTrackEventType(int eventValue) {
        this.eventValue = eventValue;
    }

    static AutoTrackEventType autoTrackEventTypeFromEventName(String eventName) {
        // A null or empty name gives null.
        if (TextUtils.isEmpty(eventName)) {
            return null;
        }
        // Matching is exact and case-sensitive, so "$APP_START" or an unknown name falls to
        // default and gives null.
        switch (eventName) {
            case "$app_start":
                return APP_START;

            case "$app_exit":
                return APP_EXIT;

            case "$app_click":
                return APP_CLICK;

            case "$app_view_screen":
                return APP_VIEW_SCREEN;

            case "$app_page_leave":
                return APP_PAGE_LEAVE;
            default:
                return null;
        }
    }

    /**
     * Accepts exactly the names for which autoTrackEventTypeFromEventName returns non-null.
     */
    static boolean isAutoTrackType(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }

        switch (eventName) {
            case "$app_start":
            case "$app_exit":
            case "$app_click":
            case "$app_view_screen":
            case "$app_page_leave":
                return true;

            default:
                return false;
        }
    }

    int getEventValue() {
        return eventValue;
    }

    /**
     * Only exact single values match: 8 gives "$app_view_screen", while a combined value such as 3
     * (1|2) or 0 gives "".
     */
    public static String autoTrackEventName(int event) {

        switch (event) {
            case 1:
                return "$app_start";
            case 2:
                return "$app_exit";
            case 4:
                return "$app_click";
            case 8:
                return "$app_view_screen";
            case 16:
                return "$app_page_leave";
            default:
                return "";
        }
    }
}
