/*
 * Keeps a process-wide registry that maps each TangramConfigCtrl to its product id and asks the
 * remote kit to report config changes. register stores the pair, then registerCallbackToKit sends
 * the id as JSON through a KitProxy. The kit's callback result is treated as a product id and
 * passed to dispatch, which calls syncKitConfigs with an empty list on each registered controller
 * whose id matches. Failures reported by the kit go to the registering controller's update
 * listener instead. The Holder class creates the singleton lazily on first getInstance.
 */
package com.heytap.nearx.tangramconfig;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.mspsdk.log.MspLog;
import com.heytap.nearx.tangramconfig.bean.ConfigVersionInfo;
import com.heytap.nearx.tangramconfig.kit.callback.IpcCallback;
import com.heytap.nearx.tangramconfig.kit.client.KitProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class CallbackManager {

    private static final String TAG = "CloudConfig_CallbackManager";

    /**
     * Controllers are the keys, so each controller holds one product id and registering it again
     * replaces that id. The concurrent map lets dispatch iterate while register runs on another
     * thread.
     */
    private final ConcurrentHashMap<TangramConfigCtrl, String> cacheMap = new ConcurrentHashMap<>();

    public static class Holder {
        public static final CallbackManager INSTANCE = new CallbackManager();

        private Holder() {
        }
    }

    private CallbackManager() {
    }

    public static CallbackManager getInstance() {
        return Holder.INSTANCE;
    }

    public void dispatch(String productId) {
        MspLog.d(TAG, "dispatch productId: " + productId);
        // The iterator is weakly consistent, so entries added during a dispatch may or may not be
        // visited.
        Iterator<Map.Entry<TangramConfigCtrl, String>> iterator = cacheMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<TangramConfigCtrl, String> entry = iterator.next();
            if (entry == null) {
                MspLog.d(TAG, "dispatch syncKitConfigs entry is null");
                continue;
            }
            String key = entry.getValue();
            MspLog.d(TAG, "dispatch key: " + key);
            if (key == null || TextUtils.isEmpty(key)) {
                MspLog.d(TAG, "dispatch key is null or empty");
                continue;
            }
            // The match is an exact string comparison; for example, a result of "123" syncs only
            // controllers registered with "123". Each sync error is caught, so the remaining
            // controllers still run.
            if (key.equals(productId)) {
                TangramConfigCtrl tangramConfigCtrl = entry.getKey();
                if (tangramConfigCtrl == null) {
                    MspLog.d(TAG, "dispatch tangramConfigCtrl is null");
                    continue;
                }
                try {
                    MspLog.d(TAG, "dispatch prepare exec syncKitConfigs");
                    tangramConfigCtrl.syncKitConfigs(Collections.EMPTY_LIST);
                } catch (Exception e) {
                    MspLog.d(TAG, "dispatch syncKitConfigs error: " + e.getMessage());
                }
            } else {
                MspLog.d(TAG, "dispatch productId 不匹配");
            }
        }
    }

    public void register(final Context context, final String productId, final TangramConfigCtrl tangramConfigCtrl) {
        // A null controller, or a null or empty product id, is ignored before anything is stored.
        if (tangramConfigCtrl == null || productId == null || TextUtils.isEmpty(productId)) {
            return;
        }

        MspLog.d(TAG, "register pId : " + productId);
        cacheMap.put(tangramConfigCtrl, productId);
        // The entry is stored before the kit call, so it stays in the map even if kit registration
        // is skipped or throws.
        registerCallbackToKit(context, productId, tangramConfigCtrl);
    }

    public void registerCallbackToKit(final Context context, final String pid, final TangramConfigCtrl tangramConfigCtrl) {
        try {
            KitProxy kitProxy = new KitProxy(pid);
            // Without kit support this method registers nothing remotely for the id.
            if (!kitProxy.isSupportCloudCtrlKit(context)) {
                MspLog.d(TAG, "registerCallbackToKit not support kit mode");
                return;
            }
            // The payload is a one-key JSON object; for example, pid "123" gives
            // {"productIds":"123"}.
            Map<String, String> map = new HashMap<String, String>();
            map.put("productIds", pid);
            JSONObject obj = new JSONObject(map);
            MspLog.d(TAG, "registerCallbackToKit pids: " + obj.toString());

            kitProxy.registerCallback(context, obj.toString(), new IpcCallback<String>() {
                @Override
                public void callback(@Nullable String result) {
                    MspLog.d(TAG, "registerCallbackToKit callback result: " + result);
                    // Null or empty results are dropped rather than dispatched.
                    if (!TextUtils.isEmpty(result)) {
                        dispatch(result);
                    }
                }

                @Override
                public void onFailed(@NonNull Exception e) {
                    MspLog.d(TAG, "registerCallbackToKit callback onFailed: " + e.getMessage());
                    // The failure is reported as a ConfigVersionInfo that carries the pid and the
                    // exception message.
                    tangramConfigCtrl.getInnerConfigUpdateListener().onConfigUpdateFailed(new ConfigVersionInfo(pid, "主动检查配置更新失败, 错误信息 ：message-> " + e.getMessage()));
                }
            });
        } catch (Throwable e) {
            MspLog.e(TAG, "registerCallbackToKit error: " + e.getMessage());
        }
    }
}
