// Stand-in for the vendor push SDK (com.heytap.msp.push), not the real SDK: only the members the
// app calls.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

/**
 * Stand-in for the vendor push SDK (not on Maven Central). register keeps the app key, secret
 * and callback and answers onRegister(0, id) on the main thread with a register id made for this
 * installation: a random UUID created on the first registration and kept in the private
 * preferences "heytap_push". Without init, or with an empty app key, onRegister gets -1 and no id.
 */
public class HeytapPushManager {

    private static final String PREF_NAME = "heytap_push";
    private static final String KEY_REGISTER_ID = "register_id";

    private static Context sContext;
    private static boolean sDebug;
    private static String sAppKey;
    private static String sAppSecret;
    private static ICallBackResultService sCallback;
    private static String sRegisterID;

    public static void init(Context context, boolean debug) {
        sContext = context.getApplicationContext();
        sDebug = debug;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
        sAppKey = appKey;
        sAppSecret = appSecret;
        sCallback = callback;
        final int code;
        final String registerID;
        if (appKey == null || appKey.isEmpty()) {
            code = -1;
            registerID = null;
        } else {
            code = 0;
            registerID = loadOrCreateRegisterID();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sCallback != null) {
                sCallback.onRegister(code, registerID);
            }
        });
    }

    private static synchronized String loadOrCreateRegisterID() {
        SharedPreferences preferences = sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_REGISTER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_REGISTER_ID, id).apply();
        }
        return id;
    }

    public static void setRegisterID(String registerID) {
        sRegisterID = registerID;
    }

    public static String getRegisterID() {
        return sRegisterID;
    }
}
