/*
 * Supplies settings key names and per-user read and write helpers for the global, system and
 * secure settings tables. Each nested class fills its public static fields in a static block on
 * first use, choosing literals by Utils.b("10.14.0"). The per-user helpers choose a route on each
 * call by Utils.a(): they go to SettingsWrapper when it is true. Otherwise they name the
 * Settings.System or Settings.Secure method by its exact parameter types and pass boxed arguments
 * with a null receiver. The fields are not final, so any caller can overwrite a key name for all
 * later users.
 */
package com.ixlalor.compat.provider;

import android.content.ContentResolver;
import android.provider.Settings;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.provider.SettingsWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class SettingsNative {
    public static final class GlobalNative {
        public static String REQUIRE_PASSWORD_TO_DECRYPT;

        public static String CALL_AUTO_RETRY;

        public static String OP_OIMC_FUNC_ANSWER_WITHOUT_UI;

        public static String MOBILE_DATA;

        public static String THREE_KEY_MODE;

        public static String ZEN_MODE;

        public static int ZEN_MODE_OFF;

        static {
            // Only THREE_KEY_MODE and OP_OIMC_FUNC_ANSWER_WITHOUT_UI differ between the branches.
            // In the Utils.b branch both get the same literal, so there they name one and the same
            // key. ZEN_MODE_OFF is 0 either way.
            if (Utils.b("10.14.0")) {
                THREE_KEY_MODE = "DummyString";
                ZEN_MODE = "zen_mode";
                ZEN_MODE_OFF = 0;
                REQUIRE_PASSWORD_TO_DECRYPT = "require_password_to_decrypt";
                CALL_AUTO_RETRY = "call_auto_retry";
                OP_OIMC_FUNC_ANSWER_WITHOUT_UI = "DummyString";
                MOBILE_DATA = "mobile_data";
            } else {
                THREE_KEY_MODE = "three_Key_mode";
                ZEN_MODE = "zen_mode";
                ZEN_MODE_OFF = 0;
                REQUIRE_PASSWORD_TO_DECRYPT = "require_password_to_decrypt";
                CALL_AUTO_RETRY = "call_auto_retry";
                OP_OIMC_FUNC_ANSWER_WITHOUT_UI = "op_oimc_func_answer_without_ui";
                MOBILE_DATA = "mobile_data";
            }
        }
    }

    public static final class SystemNative {
        public static String OP_CAMERA_NOTCH_IGNORE;

        static {
            // Like the two differing GlobalNative keys, this key takes "DummyString" in the
            // Utils.b branch and a distinct key name otherwise.
            if (Utils.b("10.14.0")) {
                OP_CAMERA_NOTCH_IGNORE = "DummyString";
            } else {
                OP_CAMERA_NOTCH_IGNORE = "op_camera_notch_ignore";
            }
        }

        /**
         * The parameter types use int.class, so the primitive-int overload is named, while def and
         * userHandle are boxed with Integer.valueOf to fit the Object array. For example, key
         * OP_CAMERA_NOTCH_IGNORE outside the Utils.b branch, with def 0 and userHandle 0, travels
         * as {resolver, "op_camera_notch_ignore", Integer 0, Integer 0}. The Integer result is
         * unboxed, so a null result would throw.
         */
        public static int getIntForUser(ContentResolver resolver, String key, int def, int userHandle) {

            if (Utils.a()) {

                return SettingsWrapper.SystemWrapper.getIntForUser(resolver, key, def, userHandle);
            }

            if (Utils.a())
                throw new OPRuntimeException("not Supported");

            Class clazz = Settings.System.class;
            Class[] parameterTypes = new Class[4];
            parameterTypes[0] = ContentResolver.class;
            parameterTypes[1] = String.class;
            parameterTypes[2] = int.class;
            parameterTypes[3] = int.class;
            Method method = MethodReflection.b(clazz, "getIntForUser", parameterTypes);
            return ((Integer) MethodReflection.d(method, null, new Object[]{resolver, key, Integer.valueOf(def), Integer.valueOf(userHandle)})).intValue();
        }


        /**
         * Follows the same route as getIntForUser but takes no default. The String result is cast
         * and returned as is, so a null result reaches the caller unchanged.
         */
        public static String getStringForUser(ContentResolver resolver, String key, int userHandle) {
            if (Utils.a()) {
                return SettingsWrapper.SystemWrapper.getStringForUser(resolver, key, userHandle);
            }

            if (Utils.a())
                throw new OPRuntimeException("not Supported");

            Class clazz = Settings.System.class;
            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = ContentResolver.class;
            parameterTypes[1] = String.class;
            parameterTypes[2] = int.class;
            Method method = MethodReflection.b(clazz, "getStringForUser", parameterTypes);
            return (String) MethodReflection.d(method, null, new Object[]{resolver, key, Integer.valueOf(userHandle)});
        }


        /**
         * The boolean result comes from unboxing the Boolean returned by the reflective call.
         * value is boxed like userHandle, and the int.class entries name the primitive-int
         * signature.
         */
        public static boolean putIntForUser(ContentResolver resolver, String key, int value, int userHandle) {
            if (Utils.a()) {
                return SettingsWrapper.SystemWrapper.putIntForUser(resolver, key, value, userHandle);
            }
            if (Utils.a())
                throw new OPRuntimeException("not Supported");

            Class clazz = Settings.System.class;
            Class[] parameterTypes = new Class[4];
            parameterTypes[0] = ContentResolver.class;
            parameterTypes[1] = String.class;
            parameterTypes[2] = int.class;
            parameterTypes[3] = int.class;
            Method method = MethodReflection.b(clazz, "putIntForUser", parameterTypes);
            return ((Boolean) MethodReflection.d(method, null, new Object[]{resolver, key, Integer.valueOf(value), Integer.valueOf(userHandle)})).booleanValue();
        }

        /**
         * Differs from putIntForUser only in the third parameter type, String.class, which selects
         * the String-valued overload. value goes into the argument array as is and may be null.
         */
        public static boolean putStringForUser(ContentResolver resolver, String key, String value, int userHandle) {
            if (Utils.a()) {
                return SettingsWrapper.SystemWrapper.putStringForUser(resolver, key, value, userHandle);
            }
            if (Utils.a())
                throw new OPRuntimeException("not Supported");

            Class clazz = Settings.System.class;
            Class[] parameterTypes = new Class[4];
            parameterTypes[0] = ContentResolver.class;
            parameterTypes[1] = String.class;
            parameterTypes[2] = String.class;
            parameterTypes[3] = int.class;
            Method method = MethodReflection.b(clazz, "putStringForUser", parameterTypes);
            return ((Boolean) MethodReflection.d(method, null, new Object[]{resolver, key, value, Integer.valueOf(userHandle)})).booleanValue();
        }

    }

    public static final class SecureNative {
        public static String LOCATION_CHANGER;
        public static int LOCATION_MODE_ON;
        public static int LOCATION_CHANGER_SYSTEM_SETTINGS;
        public static String ACCESSIBILITY_SHORTCUT_TARGET_SERVICE;
        public static String ACCESSIBILITY_SHORTCUT_ENABLED;
        public static String NAVIGATION_MODE;
        public static String USER_SETUP_COMPLETE;

        static {
            // LOCATION_MODE_ON is 3 and LOCATION_CHANGER_SYSTEM_SETTINGS is 1 in both branches.
            // Only ACCESSIBILITY_SHORTCUT_ENABLED changes, taking "DummyString" when
            // Utils.b("10.14.0") is true.
            if (Utils.b("10.14.0")) {
                LOCATION_MODE_ON = 3;
                LOCATION_CHANGER_SYSTEM_SETTINGS = 1;
                LOCATION_CHANGER = "location_changer";
                ACCESSIBILITY_SHORTCUT_TARGET_SERVICE = "accessibility_shortcut_target_service";
                ACCESSIBILITY_SHORTCUT_ENABLED = "DummyString";
                NAVIGATION_MODE = "navigation_mode";
                USER_SETUP_COMPLETE = "user_setup_complete";
            } else {
                LOCATION_MODE_ON = 3;
                LOCATION_CHANGER_SYSTEM_SETTINGS = 1;
                LOCATION_CHANGER = "location_changer";
                ACCESSIBILITY_SHORTCUT_TARGET_SERVICE = "accessibility_shortcut_target_service";
                ACCESSIBILITY_SHORTCUT_ENABLED = "accessibility_shortcut_enabled";
                NAVIGATION_MODE = "navigation_mode";
                USER_SETUP_COMPLETE = "user_setup_complete";
            }
        }


        /**
         * Uses the same steps as SystemNative.getIntForUser but names the method on
         * Settings.Secure. The result is unboxed from Integer, so a null would throw.
         */
        public static int getIntForUser(ContentResolver resolver, String key, int def, int userHandle) {
            if (Utils.a()) {
                return SettingsWrapper.SecureWrapper.getIntForUser(resolver, key, def, userHandle);
            }
            if (Utils.a())
                throw new OPRuntimeException("not Supported");

            Class clazz = Settings.Secure.class;
            Class[] parameterTypes = new Class[4];
            parameterTypes[0] = ContentResolver.class;
            parameterTypes[1] = String.class;
            parameterTypes[2] = int.class;
            parameterTypes[3] = int.class;
            Method method = MethodReflection.b(clazz, "getIntForUser", parameterTypes);
            return ((Integer) MethodReflection.d(method, null, new Object[]{resolver, key, Integer.valueOf(def), Integer.valueOf(userHandle)})).intValue();
        }


        /**
         * Mirrors SystemNative.getStringForUser against Settings.Secure; the cast String is
         * returned unchecked, null included.
         */
        public static String getStringForUser(ContentResolver resolver, String key, int userHandle) {
            if (Utils.a()) {
                return SettingsWrapper.SecureWrapper.getStringForUser(resolver, key, userHandle);
            }
            if (Utils.a())
                throw new OPRuntimeException("not Supported");

            Class clazz = Settings.Secure.class;
            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = ContentResolver.class;
            parameterTypes[1] = String.class;
            parameterTypes[2] = int.class;
            Method method = MethodReflection.b(clazz, "getStringForUser", parameterTypes);
            return (String) MethodReflection.d(method, null, new Object[]{resolver, key, Integer.valueOf(userHandle)});
        }


        /**
         * For example, key LOCATION_CHANGER with value LOCATION_CHANGER_SYSTEM_SETTINGS and
         * userHandle 0 becomes the arguments {resolver, "location_changer", Integer 1, Integer 0}.
         * The Boolean result is unboxed to form the return value.
         */
        public static boolean putIntForUser(ContentResolver resolver, String key, int value, int userHandle) {
            if (Utils.a()) {
                return SettingsWrapper.SecureWrapper.putIntForUser(resolver, key, value, userHandle);
            }
            if (Utils.a())
                throw new OPRuntimeException("not Supported");

            Class clazz = Settings.Secure.class;
            Class[] parameterTypes = new Class[4];
            parameterTypes[0] = ContentResolver.class;
            parameterTypes[1] = String.class;
            parameterTypes[2] = int.class;
            parameterTypes[3] = int.class;
            Method method = MethodReflection.b(clazz, "putIntForUser", parameterTypes);
            return ((Boolean) MethodReflection.d(method, null, new Object[]{resolver, key, Integer.valueOf(value), Integer.valueOf(userHandle)})).booleanValue();
        }

        /**
         * The String.class third parameter type selects the String-valued overload on
         * Settings.Secure. A caller passing NAVIGATION_MODE as the key sends "navigation_mode" in
         * both branches, since that constant does not vary.
         */
        public static boolean putStringForUser(ContentResolver resolver, String key, String value, int userHandle) {
            if (Utils.a()) {
                return SettingsWrapper.SecureWrapper.putStringForUser(resolver, key, value, userHandle);
            }
            if (Utils.a())
                throw new OPRuntimeException("not Supported");

            Class clazz = Settings.Secure.class;
            Class[] parameterTypes = new Class[4];
            parameterTypes[0] = ContentResolver.class;
            parameterTypes[1] = String.class;
            parameterTypes[2] = String.class;
            parameterTypes[3] = int.class;
            Method method = MethodReflection.b(clazz, "putStringForUser", parameterTypes);
            return ((Boolean) MethodReflection.d(method, null, new Object[]{resolver, key, value, Integer.valueOf(userHandle)})).booleanValue();
        }
    }
}
