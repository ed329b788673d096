/*
 * Keeps a device GUID in the static deviceGUID field. It loads the GUID from the value stored
 * under new_device_guid or, if that is empty, from a one-shot bind to DeviceInfoService in the
 * membership package. Unlike the bind-id flow, it stores the GUID as plain text, checks no IMEI
 * and reports no result: each failure is only logged or printed, and deviceGUID keeps its previous
 * value.
 */
package com.ixlalor.membership.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixlalor.membership.IDeviceInfoProvider;
import com.ixlalor.membership.sdk.TasksKt;

public class DeviceGUIDUtils {
    /**
     * Empty until loaded; volatile so that writes from tasks and service callbacks are visible on
     * other threads.
     */
    public static volatile String deviceGUID = "";

    private static void cacheID(Context context, String id){
        LogUtils.d("IPCMEMBER, guid cacheID: " + id);
        deviceGUID = id;
        // save in sp
        TasksKt.doAsync(context, null, (ctx) -> {
            // Saved without encoding, which matches the plain read in loadDeviceGUId.
            SPUtils.applyString(context, "new_device_guid", id);
            return null;
        });
    }

    public static void saveDeviceGUID(Context context, String guid){
        cacheID(context, guid);
    }

    private static void doLoadGUId(final Context context){
        LogUtils.d("IPCMEMBER, get guid from service");
        if(!AppPackageUtils.isAppExist(context, "com.ixlalor.membership")) {
            //get guid failed for rcc not existed
            LogUtils.d("IPCMEMBER, rcc apk not existed");
            return;
        }

        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                try {
                    IDeviceInfoProvider provider = IDeviceInfoProvider.Stub.asInterface(service);
                    String guid = provider.getDeviceGUID();
                    // A null or empty GUID is dropped; the finally block still unbinds.
                    if(guid == null || guid.isEmpty()) {
                        return;
                    }
                    saveDeviceGUID(context, guid);

                } catch (Exception e){
                    e.printStackTrace();
                } finally {
                    context.unbindService(this);
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.ixlalor.membership", "com.ixlalor.membership.DeviceInfoService"));
            // The boolean from bindService is not checked, so a failed bind leaves deviceGUID
            // unchanged without any signal.
            context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } catch (Exception e){
            e.printStackTrace();

        }
    }

    public static void loadDeviceGUId(Context context) {
        TasksKt.doAsync(context, null, (ctx)->{
            String id = SPUtils.getString(context, "new_device_guid", "");
            // A stored GUID wins and the service is never contacted; only an empty stored value
            // leads to the bind.
            if(!id.isEmpty()) {
                deviceGUID = id;
                LogUtils.d("IPCMEMBER, get guid from sp: " + deviceGUID);
                return null;
            }

            TasksKt.runOnUiThread(() -> {
                doLoadGUId(context);
                return null;
            });
            return null;
        });
    }
}
