/*
 * Keeps the device serial number in the volatile field deviceSN, restoring it from a Base64 copy
 * in shared preferences and, when that copy is missing or too short, asking a bound
 * IDeviceInfoProvider service for it. loadDeviceSN is the entry point: it reads preferences on a
 * background task, then hops to the UI thread to bind the service in doLoadSN. The connection
 * callback queries on a background thread and stores the answer through saveDeviceSN and cacheID.
 * Empty service answers and short cached values go to reportEvent, which sends an OBusHelper event
 * only on tablets.
 */
package com.ixlalor.membership.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import com.ixlalor.membership.IDeviceInfoProvider;
import com.ixlalor.membership.sdk.TasksKt;
import com.ixlalor.membership.sdk.obus.OBusHelper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * 手机SN
 */
public class DeviceSNUtils {

    /**
     * Length threshold for a cached serial: loadDeviceSN accepts a decoded value only when it is
     * longer than this, so with 8 an eight-character value such as "12345678" is reported and then
     * fetched again from the service.
     */
    public static int ANDROID_SN = 8;

    /**
     * Volatile because it is written from background tasks and service callbacks and read from
     * other threads through DeviceUtils; it stays empty until a load or save completes.
     */
    public static volatile String deviceSN = "";

    /**
     * 缓存本地
     */
    private static void cacheID(Context context, String serialNumber) {
        LogUtils.d("IPCMEMBER, sn cacheID: " + serialNumber);
        // The in-memory value is set at once so readers see it before the asynchronous preference
        // write below finishes.
        deviceSN = serialNumber;
        TasksKt.doAsync(context, null, ctx -> {
            // Stored as Base64 text under "device_sn"; loadDeviceSN decodes with the same flags
            // and charset, so both sides must change together.
            byte[] base64En = Base64.encode(serialNumber.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            SPUtils.applyString(context, "device_sn", new String(base64En, StandardCharsets.UTF_8));
            return null;
        });
    }

    public static void saveDeviceSN(Context context, String deviceSN) {
        cacheID(context, deviceSN);
    }

    /**
     * 通过IDeviceInfoProvider服务获取SN
     */
    private static void doLoadSN(Context context) {
        LogUtils.d("IPCMEMBER, get sn from service");
        if (!AppPackageUtils.isAppExist(context, "com.ixlalor.membership")) {
            LogUtils.d("IPCMEMBER, rcc apk not existed");
            return;
        }
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder call is moved off the main thread, where onServiceConnected is
                // delivered.
                ThreadUtils.postOnBackgroundThread(() -> {
                    try {
                        IDeviceInfoProvider provider = IDeviceInfoProvider.Stub.asInterface(service);
                        String result = provider.getDeviceSN();
                        if (result == null || result.isEmpty()) {
                            reportSNError("");
                        } else {
                            saveDeviceSN(context, result);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Unbinding is posted back to the UI thread inside finally, so the
                        // connection is released whether the query succeeded, returned empty or
                        // threw.
                        TasksKt.runOnUiThread(() -> {
                            try {
                                context.unbindService(this);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return null;
                        });
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            Intent serviceIntent = new Intent();
            serviceIntent.setComponent(new ComponentName("com.ixlalor.membership", "com.ixlalor.membership.DeviceInfoService"));
            context.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void reportSNError(String sn) {
        reportEvent(sn);
    }

    /**
     * 加载sn
     */
    public static void loadDeviceSN(Context context) {
        TasksKt.doAsync(context, null, ctx -> {
            String tempSn = SPUtils.getString(context, "device_sn", "");
            if (!tempSn.isEmpty()) {
                byte[] decode = Base64.decode(tempSn.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                deviceSN = new String(decode, StandardCharsets.UTF_8);
                LogUtils.d("IPCMEMBER, get sn from sp: " + deviceSN);
                // Values longer than ANDROID_SN end the task without binding; values of that
                // length or shorter are reported and then refreshed from the service below.
                if (deviceSN.length() > ANDROID_SN) {
                    return null;
                } else {
                    reportEvent(deviceSN);
                }
            }
            // Reached when nothing was cached or the cached value was too short; binding is done
            // on the UI thread.
            TasksKt.runOnUiThread(() -> {
                doLoadSN(context);
                return null;
            });
            return null;
        });

    }

    private static void reportEvent(String errorMessage) {
        // Events are sent only on tablets, so on other devices the error is dropped; an empty
        // message selects the null-variant text.
        if (SplitUtils.INSTANCE.isPad()) {
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = "OnePlus Store getSerialNumber is null";
            } else {
                errorMessage = "OnePlus Store getSerialNumber is error:" + errorMessage;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("error_message", errorMessage);
            map.put("phone_model", DeviceUtils.getPhoneModel());
            map.put("android_version", Build.VERSION.RELEASE);
            OBusHelper.INSTANCE.onEvent("system_property_error_sn_error", map);
        }
    }
}
