/*
 * Bound service that hands device identifiers (bind ID, serial number, GUID) to other apps over
 * the IDeviceInfoProvider binder interface. onBind returns one shared binder, and each of its
 * three methods first runs checkAccess against the calling UID. A caller that fails the check gets
 * an empty string instead of the value. Access is granted only to the two package-name constants,
 * and only when the SHA-256 string that AppSigning returns for that package equals the expected
 * value from CommonUtils.
 */
package com.ixlalor.membership;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixlalor.membership.data.request.CommonUtils;
import com.ixlalor.membership.sdk.utils.DeviceUtils;
import com.ixlalor.membership.utils.AppSigning;
import com.ixlalor.membership.utils.LogUtils;

public class DeviceInfoService extends Service {

    private static final String PKG_ONEPLUS_MALL = "com.ixlalor.mall";
    private static final String PKG_ONEPLUS_STORE = "com.ixlalor.store";

    public DeviceInfoService() {
    }

    /**
     * Static entry that runs the private access check on the given service.
     */
    public static boolean checkCallerAccess(DeviceInfoService service) {
        return service.checkAccess();
    }

    private boolean checkAccess() {
        PackageManager pm = getPackageManager();
        // getCallingUid reports the caller only while a binder call is being handled. When several
        // packages share that UID, only the first one listed is checked. A null or empty list
        // leaves pkgName null, so access is denied.
        String[] pkgs = pm.getPackagesForUid(Binder.getCallingUid());
        String pkgName = null;
        if (pkgs != null && pkgs.length > 0) {
            pkgName = pkgs[0];
        }
        LogUtils.d("IPCMEMBER, getDeviceIMId: " + pkgName);
        if (pkgName != null && !pkgName.isEmpty()) {
            if (pkgName.equals(PKG_ONEPLUS_MALL)) {
                // The two branches differ only in which expected signature they compare against.
                // Because equals is called on the expected value, a null signature from AppSigning
                // fails the match instead of throwing.
                String signSha256 = AppSigning.getPackageSignSha256(DeviceInfoService.this, pkgName);
                LogUtils.d("IPCMEMBER, sha256: " + signSha256);
                return CommonUtils.getOneplusMallSignature().equals(signSha256);
            } else if (pkgName.equals(PKG_ONEPLUS_STORE)) {
                String signSha256 = AppSigning.getPackageSignSha256(DeviceInfoService.this, pkgName);
                LogUtils.d("IPCMEMBER, sha256: " + signSha256);
                return CommonUtils.getOneplusStoreSignature().equals(signSha256);
            }
        }
        return false;
    }

    /**
     * One binder instance serves every client. Each method rechecks the caller on every call
     * rather than once at bind time.
     */
    private IBinder binder = new IDeviceInfoProvider.Stub() {
        @Override
        public String getDeviceBindID() throws RemoteException {
            LogUtils.d("IPCMEMBER, service getDeviceIMId");
            if (checkCallerAccess(DeviceInfoService.this)) {
                return DeviceUtils.getImei(DeviceInfoService.this.getApplicationContext());
            } else {
                // Denied callers get an empty string, not an exception, so a refusal looks the
                // same as an empty identifier.
                return "";
            }
        }

        @Override
        public String getDeviceSN() throws RemoteException {
            LogUtils.d("IPCMEMBER, service getDeviceSN");
            if (checkCallerAccess(DeviceInfoService.this)) {
                return DeviceUtils.getSerialNumber();
            } else {
                return "";
            }
        }

        @Override
        public String getDeviceGUID() throws RemoteException {
            LogUtils.d("IPCMEMBER, service getDeviceGUID");
            if (checkCallerAccess(DeviceInfoService.this)) {
                return DeviceUtils.getDeviceGUID();
            } else {
                return "";
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d("IPCMEMBER, service onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("IPCMEMBER, service onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("IPCMEMBER, service onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.d("IPCMEMBER, service onUnbind");
        return super.onUnbind(intent);
    }
}
