/*
 * Obtains a device bind id and keeps it in the static deviceBindID field, reporting a result code
 * through OPMemberConfigProxy's bind-id acquire callback when one is set. loadDeviceBindId checks,
 * in order, the IMEI from DeviceUtils, the Base64 copy saved under device_bind_id, and finally a
 * one-shot bind to DeviceInfoService in the membership package, posted through
 * TasksKt.runOnUiThread. A successful service reply goes through saveBindId, which sets the field,
 * reports RESULT_OK and saves the encoded copy for later loads.
 */
package com.ixlalor.membership.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Base64;

import com.ixlalor.membership.IDeviceInfoProvider;
import com.ixlalor.membership.sdk.TasksKt;
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy;

import java.nio.charset.StandardCharsets;

public class DeviceBindIDUtils {

    /**
     * Result codes handed to the acquire callback: 0 once an id is cached, 1 when the membership
     * package is absent, 2 when bindService returns false, 3 when the service gives a null or
     * empty id, and 4 when the service call throws.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_RCC_NOT_EXISTED = 1;
    public static final int RESULT_LAUNCH_SERVICE_FAILED = 2;
    public static final int RESULT_EMPTY = 3;
    public static final int RESULT_FAILED_OTHERS = 4;

    /**
     * Empty until an id is loaded; volatile so that a write from a task or a service callback is
     * seen by readers on other threads.
     */
    public static volatile String deviceBindID = "";

    private static void cacheID(Context context, String id){
        LogUtils.d("IPCMEMBER, bind id cacheID: " + id);
        deviceBindID = id;
        if (OPMemberConfigProxy.getBindIdAcquireCallback() != null) {
            // Reports RESULT_OK once the id is held, so the callback can read it.
            OPMemberConfigProxy.getBindIdAcquireCallback().onResult(RESULT_OK);
        }
        // save in sp
        TasksKt.doAsync(context, null, (ctx) -> {
            // The id is stored as Base64 with Base64.DEFAULT, which appends a newline: for the id
            // "abc" the stored value is "YWJj" plus a newline, and loadDeviceBindId decodes it
            // back. The field and the callback are updated before this write is queued.
            byte[] encodedId = Base64.encode(id.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            SPUtils.applyString(context, "device_bind_id", new String(encodedId, StandardCharsets.UTF_8));
            return null;
        });
    }

    /**
     * Used by the service callback, and callable directly to set an id; either way it goes through
     * the same caching and the same RESULT_OK report.
     */
    public static void saveBindId(Context context, String bind_id){
        cacheID(context, bind_id);
    }

    private static void loadBindIdFromService(final Context context){
        LogUtils.d("IPCMEMBER, get bind id from service");
        // Without the package there is no service to bind, so the callback gets
        // RESULT_RCC_NOT_EXISTED and nothing else happens.
        if(!AppPackageUtils.isAppExist(context, "com.ixlalor.membership")) {
            //get bind id failed for rcc not existed
            LogUtils.d("IPCMEMBER, rcc apk not existed");
            if (OPMemberConfigProxy.getBindIdAcquireCallback() != null) {
                OPMemberConfigProxy.getBindIdAcquireCallback().onResult(RESULT_RCC_NOT_EXISTED);
            }
            return;
        }

        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                try {
                    IDeviceInfoProvider provider = IDeviceInfoProvider.Stub.asInterface(service);
                    String bindId = provider.getDeviceBindID();
                    // An empty reply is reported as RESULT_EMPTY and leaves deviceBindID and the
                    // stored copy untouched.
                    if(bindId == null || bindId.isEmpty()) {
                        if (OPMemberConfigProxy.getBindIdAcquireCallback() != null){
                            OPMemberConfigProxy.getBindIdAcquireCallback().onResult(RESULT_EMPTY);
                        }
                        return;
                    }

                    saveBindId(context, bindId);

                } catch (Exception e){
                    e.printStackTrace();
                    if (OPMemberConfigProxy.getBindIdAcquireCallback() != null){
                        OPMemberConfigProxy.getBindIdAcquireCallback().onResult(RESULT_FAILED_OTHERS);
                    }
                } finally {
                    // Unbinding in finally makes the connection one-shot: the service is released
                    // after a single read, whether it succeeded, was empty or threw, including
                    // after the early return above.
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
            // BIND_AUTO_CREATE creates the service if needed; a false return means no connection
            // will arrive, so RESULT_LAUNCH_SERVICE_FAILED is reported at once. An exception from
            // bindService is only printed and reports no code.
            boolean success = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            if(!success) {
                if (OPMemberConfigProxy.getBindIdAcquireCallback() != null) {
                    OPMemberConfigProxy.getBindIdAcquireCallback().onResult(RESULT_LAUNCH_SERVICE_FAILED);
                }
            }
        } catch (Exception e){
            e.printStackTrace();

        }
    }

    public static void loadDeviceBindId(Context context) {
        TasksKt.doAsync(context, null, (ctx)->{
            String imei = DeviceUtils.getImei(context);
            // A non-empty IMEI ends the task here: neither the stored id nor the service is
            // consulted, and deviceBindID keeps its current value.
            if(!imei.isEmpty()) {
                LogUtils.d("IPCMEMBER, get bind id from local");
                return null;
            }

            String id = SPUtils.getString(context, "device_bind_id", "");
            // The stored value is the Base64 text written by cacheID; decoding it sets
            // deviceBindID directly, fires no callback and skips the service.
            if(!id.isEmpty()) {
                byte[] decodedId = Base64.decode(id.getBytes(StandardCharsets.UTF_8),  Base64.DEFAULT);
                deviceBindID = new String(decodedId, StandardCharsets.UTF_8);
                // Bind id found in sp, just log it.
                LogUtils.d("IPCMEMBER, get bind id from sp: " + deviceBindID);
                return null;
            }

            // The service bind is posted through TasksKt.runOnUiThread only when there is no IMEI
            // and no stored id.
            TasksKt.runOnUiThread(() -> {
                loadBindIdFromService(context);
                return null;
            });
            return null;
        });
    }
}
