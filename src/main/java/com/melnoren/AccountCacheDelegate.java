/*
 * Supplies the account entity fetched over IPC from the user-center app, and caches a non-null
 * result for three minutes so repeated calls skip the cross-process call. getIpcEntity refreshes
 * when the cache is empty or expired, or when the stored version code is below 300. On a refresh
 * it picks an agent class by the installed user-center version and stores the result with a new
 * expiry. isLogin builds on getIpcEntity, and clearCache resets the entity, the expiry and the
 * shared static version code together.
 */
package com.melnoren;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.heytap.usercenter.accountsdk.agent.AccountAgentAdapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentBefore300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV320;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV331;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV420;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV574;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV70300Adapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV80100;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV81400Adapter;
import com.heytap.usercenter.accountsdk.agent.IAccountDelegate;
import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.BaseApp;

import org.jetbrains.annotations.NotNull;

public class AccountCacheDelegate implements IAccountDelegate {
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls share one
     * object.
     */
    public static AccountCacheDelegate instance;

    public volatile IpcAccountEntity cachedEntity;
    /**
     * -1 means no valid cache; any other value is a wall-clock deadline in milliseconds.
     */
    public volatile long cacheExpireTime = -1;
    /**
     * Static and shared by all instances; 0 means not yet read, and clearCache puts it back to 0.
     */
    public static int ucVersionCode = 0;

    public static synchronized IAccountDelegate getInstance() {
        if (instance == null) {
            instance = new AccountCacheDelegate();
        }
        return instance;
    }

    @Override
    public IpcAccountEntity ipcEntity(@NonNull String packageName) {
        return getIpcEntity(packageName);
    }

    /**
     * 使用缓存的ipc跨进程调用，减少ipc的次数
     * 注意：这种方式会降低账户的登录和退出的实时性，最多会有3分钟时差
     */
    public final IpcAccountEntity getIpcEntity(@NonNull String packageName) {
        if (ucVersionCode < 300 || cachedEntity == null || cacheExpireTime == -1
                || System.currentTimeMillis() > cacheExpireTime) {
            Log.i("userCenterIpc", "get ipc remote data");
            // Clearing first means a failed lookup leaves no stale entity behind and forces the
            // version code to be read again below.
            clearCache();

            IAccountDelegate delegate;
            // New-style and OPS account packages use the adapter without reading the version, so
            // ucVersionCode stays 0 on this path.
            if (AccountHelper.isNewAccountPackage(BaseApp.context)
                    || AccountHelper.isOPSAccountPackage(BaseApp.context)) {
                delegate = new AccountAgentAdapter();
            } else {
                if (ucVersionCode == 0) {
                    ucVersionCode = AccountHelper.getUserCenterVersionCode(BaseApp.context);
                }
                int ucMainVersion = ucVersionCode;
                Log.i("userCenterIpc", "uc version is " + ucMainVersion);
                // Thresholds are checked from highest down so the newest matching agent wins; for
                // example version 80500 fails the 81400 test and takes AccountAgentV80100.
                if (ucMainVersion >= 81400) {
                    delegate = new AccountAgentV81400Adapter();
                } else if (ucMainVersion >= 80100) {
                    delegate = new AccountAgentV80100();
                } else if (ucMainVersion >= 70300) {
                    delegate = new AccountAgentV70300Adapter();
                } else if (ucMainVersion >= 574) {
                    delegate = new AccountAgentV574();
                } else if (ucMainVersion >= 420) {
                    delegate = new AccountAgentV420();
                } else if (ucMainVersion >= 331) {
                    delegate = new AccountAgentV331();
                } else if (ucMainVersion >= 320) {
                    delegate = new AccountAgentV320();
                } else if (ucMainVersion >= 300) {
                    delegate = new AccountAgentV300();
                } else {
                    delegate = new AccountAgentBefore300();
                }
            }
            IpcAccountEntity entity = delegate.ipcEntity(packageName);
            // Only a non-null entity is cached; a null result leaves the expiry at -1, so the next
            // call retries the IPC.
            if (entity != null) {
                // 3 * 60 * 1000 = 180000 ms, the three-minute window.
                cacheExpireTime = System.currentTimeMillis() + 3 * 60 * 1000;
                cachedEntity = entity;
            }
            return entity;
        } else {
            Log.i("userCenterIpc", "ipc data cache");
            return cachedEntity;
        }
    }

    public void clearCache() {
        ucVersionCode = 0;
        cacheExpireTime = -1;
        cachedEntity = null;
        Log.i("userCenterIpc", "clean cache success");
    }

    public boolean isLogin(@NonNull @NotNull String packageName) {
        // Versions below 300 skip the cache and ask the old agent directly; for newer versions,
        // login means the possibly cached entity has both an account name and an auth token.
        if (ucVersionCode == 0) {
            ucVersionCode = AccountHelper.getUserCenterVersionCode(BaseApp.context);
        }
        if (ucVersionCode < 300) {
            return new AccountAgentBefore300().isLogin(packageName);
        }

        IpcAccountEntity cacheIpc = getIpcEntity(packageName);
        return cacheIpc != null && !TextUtils.isEmpty(cacheIpc.accountName) && !TextUtils.isEmpty(cacheIpc.authToken);
    }
}
