/*
 * Holds ten JSON parameter key names. The static block assigns them once, when the class is first
 * initialised, and the set of values they get depends on Utils.b("11.5.0").
 */
package com.ixlalor.compat.longshot;

import com.ixlalor.utils.Utils;

public class LongshotUtilNative {
    public static String JSON_PARAM_MOVED_DISTANCE;
    public static String JSON_PARAM_TOP;
    public static String JSON_PARAM_BOTTOM;
    public static String JSON_PARAM_TOGGLE_VISIBILITY;
    public static String JSON_PARAM_GET_CURRENT_URL;
    public static String JSON_PARAM_COULD_FIND_SCROLL_VIEW;
    public static String JSON_PARAM_ACCESSIBILITY_NODE_CLASS_NAME;
    public static String JSON_PARAM_CAN_PROVIDE_SCROLL_INFO;
    public static String JSON_PARAM_WINDOW_ID;
    public static String JSON_PARAM_VIEW_ID;

    static{
        if (Utils.b("11.5.0")) {
            JSON_PARAM_MOVED_DISTANCE = "DummyString";
            JSON_PARAM_TOP = "DummyString";
            JSON_PARAM_BOTTOM = "DummyString";
            JSON_PARAM_TOGGLE_VISIBILITY = "DummyString";
            JSON_PARAM_GET_CURRENT_URL = "DummyString";
            JSON_PARAM_COULD_FIND_SCROLL_VIEW = "DummyString";
            JSON_PARAM_ACCESSIBILITY_NODE_CLASS_NAME = "DummyString";
            JSON_PARAM_CAN_PROVIDE_SCROLL_INFO = "DummyString";
            JSON_PARAM_WINDOW_ID = "DummyString";
            JSON_PARAM_VIEW_ID = "DummyString";
        } else {
            // The key text is "moveDistance", which differs from the field's wording; JSON keys
            // are matched exactly, so consumers must use these literals and not the field names.
            JSON_PARAM_MOVED_DISTANCE = "moveDistance";
            JSON_PARAM_TOP = "top";
            JSON_PARAM_BOTTOM = "bottom";
            JSON_PARAM_TOGGLE_VISIBILITY = "toggleVisibility";
            JSON_PARAM_GET_CURRENT_URL = "getCurrentUrl";
            JSON_PARAM_COULD_FIND_SCROLL_VIEW = "couldFindScrollView";
            // Unlike the other keys, this one starts with a capital letter, so a lowercase lookup
            // would not find it.
            JSON_PARAM_ACCESSIBILITY_NODE_CLASS_NAME = "AccessibilityNodeClassName";
            JSON_PARAM_CAN_PROVIDE_SCROLL_INFO = "canProvideScrollInfo";
            JSON_PARAM_WINDOW_ID = "windowId";
            JSON_PARAM_VIEW_ID = "viewId";
        }
    }
}
