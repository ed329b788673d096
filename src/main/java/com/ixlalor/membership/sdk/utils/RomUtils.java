/*
 * Reads device system properties, with a build.prop fallback, to get a region code, a serial
 * number and a card-style flag. Every lookup goes through getSystemProperty, which tries the
 * system property reader first and then parses build.prop under the system root directory. The
 * serial lookup ends by calling Build.getPhoneSerial through reflection. Each missing or short
 * serial is sent as an event through OBusHelper by reportSNEvent, but only when
 * SplitUtils.INSTANCE.isPad() is true.
 */
package com.ixlalor.membership.sdk.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.ixlalor.membership.sdk.config.OPMemberConfigProxy;
import com.ixlalor.membership.sdk.obus.OBusHelper;
import com.heytap.store.base.core.util.SystemPropertyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class RomUtils {
    public static final String OPPO_GSM_SERIAL = "gsm.phoneserial";
    public static final String OPPO_SERIAL = "vendor.gsm.phoneserial";
    public static final String OPPO_REGIONMARK = "ro.oppo.regionmark";
    public static final String ONEPLUS_REGIONMARK = "ro.vendor.oplus.regionmark";
    public static final String ONEPLUS_REGION = "ro.oplus.pipeline.region";
    public static final String ONEPLUS_NEW_STYLE = "ro.oplus.new_style_card";
    /**
     * Minimum serial length. Shorter serials are still returned, but they are reported.
     */
    public static final int SN_LENGTH = 20;

    public static String getOnePlusPhoneRegion() {
        // Three keys are tried in order and the first non-empty value wins. When all three are
        // empty, the result is the empty string.
        String region = getSystemProperty(ONEPLUS_REGION);
        if (!TextUtils.isEmpty(region)) {
            return region;
        }

        region = getSystemProperty(ONEPLUS_REGIONMARK);
        if (!TextUtils.isEmpty(region)) {
            return region;
        }
        region = getSystemProperty(OPPO_REGIONMARK);
        if (!TextUtils.isEmpty(region)) {
            return region;
        }
        return "";
    }

    public static String getOneplusSerial() {
        String serialno = getSystemProperty(OPPO_SERIAL);
        if (!TextUtils.isEmpty(serialno))
            return serialno;
        serialno = getSystemProperty(OPPO_GSM_SERIAL);
        if (!TextUtils.isEmpty(serialno))
            return serialno;

        // Reaching here means both properties were empty. This event is sent before the reflective
        // lookup, which can send a second one.
        reportSNEvent("getOneplusSerial_is_null");
        serialno = getTabletSN();

        return serialno;
    }

    public static String getSystemProperty(String key) {
        // TextUtils.isEmpty treats null and "" alike, so a null from the reader also falls through
        // to build.prop. The result is never null, because the fallback returns either the file
        // value or "".
        String value = SystemPropertyUtils.INSTANCE.get(key, "");
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        value = getSystemPropertyByStream(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return value;
    }

    // Fallback: read the property directly from the system build.prop file
    private static String getSystemPropertyByStream(String key) {
        try {
            File file = new File(Environment.getRootDirectory(), "build.prop");
            try (FileInputStream inputStream = new FileInputStream(file)) {
                Properties properties = new Properties();
                properties.load(inputStream);
                // The whole file is parsed on every call, and any failure to open or read it
                // yields "".
                return properties.getProperty(key, "");
            }
        } catch (Exception e) {
            return "";
        }
    }

    private static String getTabletSN() {
        String serialno = "";
        try {
            Class<?> clazz = Class.forName("android.os.Build");
            Method method = clazz.getMethod("getPhoneSerial");
            method.setAccessible(true);
            // getPhoneSerial is called as a static method, so the Class object passed as receiver
            // is ignored. A null result is reported and returned as null, not "".
            serialno = (String) method.invoke(clazz);

            if (TextUtils.isEmpty(serialno)) {
                reportSNEvent("getTabletSN_is_null");
                return serialno;
            }

            // For example, a 12-character serial is sent with its value in the event text, but it
            // is still returned.
            if (!TextUtils.isEmpty(serialno) && serialno.length() < SN_LENGTH)
                reportSNEvent("getTabletSN_is_error:" + serialno);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            reportSNEvent("getTabletSN_exception_fail: " + e.getMessage());
        }
        // An exception thrown before invoke returns leaves the initial empty string.
        return serialno;
    }

    public static Boolean isNewStyleCard() {
        String newStyle = getSystemProperty(ONEPLUS_NEW_STYLE);
        if (!TextUtils.isEmpty(newStyle)) {
            // Only a case-insensitive "true" gives true. Any other non-empty value, and an empty
            // one, give false.
            return "true".equalsIgnoreCase(newStyle);
        }
        return false;
    }

    private static void reportSNEvent(String event) {
        // On devices where isPad() is false, nothing is sent.
        if (SplitUtils.INSTANCE.isPad()) {
            Map<String, String> params = new HashMap<>();
            params.put("error_message", event);
            params.put("phone_model", DeviceUtils.getPhoneModel());
            params.put("oneplusdi", DeviceUtils.getDeviceId(OPMemberConfigProxy.context()));
            OBusHelper.INSTANCE.onEvent("system_property_error_sn_error", params);
        }
    }
}
