/*
 * Fills five String config keys once at class load by reading RefStaticObject fields held in the
 * nested ReflectInfo, but only when VersionUtils.m() is true; otherwise it logs an error and the
 * keys stay null. The reads go through getter methods on ReflectInfo, so the first access also
 * initializes ReflectInfo and its carrierConfigManagerClass. The mapping from keys to fields is
 * rotated: the first through third keys read the third through fifth fields, and the fourth and
 * fifth keys read the first and second.
 */
package com.oplus.compat.telephony;

import android.telephony.CarrierConfigManager;
import android.util.Log;

import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefStaticObject;

public class CarrierConfigManagerNative {
    public static String firstConfigKey;
    public static String secondConfigKey;
    public static String thirdConfigKey;
    public static String fourthConfigKey;
    public static String fifthConfigKey;

    public CarrierConfigManagerNative() {
    }

    static {
        // Any exception, such as a failed cast, is caught and logged. The assignments after the
        // failing one are skipped, so those keys keep null.
        try {
            if (VersionUtils.m()) {
                firstConfigKey = (String) CarrierConfigManagerNative.ReflectInfo
                        .getThirdConfigField().b();
                secondConfigKey = (String) CarrierConfigManagerNative.ReflectInfo
                        .getFourthConfigField().b();
                thirdConfigKey = (String) CarrierConfigManagerNative.ReflectInfo
                        .getFifthConfigField().b();
                fourthConfigKey = (String) CarrierConfigManagerNative.ReflectInfo
                        .getFirstConfigField().b();
                fifthConfigKey = (String) CarrierConfigManagerNative.ReflectInfo
                        .getSecondConfigField().b();
            } else {
                Log.e("CarrierConfigManagerNative", "not supported before R");
            }
        } catch (Exception e) {
            Log.e("CarrierConfigManagerNative", e.toString());
        }

    }

    public static class ReflectInfo {
        /**
         * Set by RefClass.a with this holder and CarrierConfigManager when ReflectInfo first
         * initializes, which the outer static block triggers through its getter calls.
         */
        public static Class carrierConfigManagerClass = RefClass.a(
                CarrierConfigManagerNative.ReflectInfo.class, CarrierConfigManager.class);
        public static RefStaticObject firstConfigField;
        public static RefStaticObject secondConfigField;
        public static RefStaticObject thirdConfigField;
        public static RefStaticObject fourthConfigField;
        public static RefStaticObject fifthConfigField;

        public ReflectInfo() {
        }

        public static RefStaticObject getThirdConfigField() {
            return thirdConfigField;
        }

        public static RefStaticObject getFourthConfigField() {
            return fourthConfigField;
        }

        public static RefStaticObject getFifthConfigField() {
            return fifthConfigField;
        }

        public static RefStaticObject getFirstConfigField() {
            return firstConfigField;
        }

        public static RefStaticObject getSecondConfigField() {
            return secondConfigField;
        }
    }
}
