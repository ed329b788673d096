/*
 * Robolectric tests of DeviceInfoService, the bound service that hands device ids (bind id, serial
 * number, GUID) to partner apps, and of the SDK helpers that read and cache them. setUp fakes the
 * device: a granted phone-state permission, an IMEI, a serial-number property, and a GUID and DUID
 * saved in preferences. callAs sets the calling uid and installs a package for it that has one
 * certificate. The tests expect answers only when both the package name and its certificate belong
 * to the same partner, and an empty string in every other case they try.
 */
package com.ixlalor.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.ixlalor.membership.sdk.config.OPMemberConfig;
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy;
import com.ixlalor.membership.sdk.utils.DeviceBindIDUtils;
import com.ixlalor.membership.sdk.utils.DeviceSNUtils;
import com.ixlalor.membership.sdk.utils.DeviceUtils;
import com.ixlalor.membership.sdk.utils.SPUtils;
import com.ixlalor.membership.sdk.utils.StdIDUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoServiceTest {

    /**
     * Package names of the two partners. Each is paired with its own certificate in callAs.
     */
    private static final String MALL = "com.ixlalor.mall";
    private static final String STORE = "com.ixlalor.store";
    // the debug certificates whose SHA-256 the debug build trusts (pom: partner.*.signature)
    private static final String MALL_CERT = "6d656d6265722d6d616c6c2d6465627567";
    private static final String STORE_CERT = "6d656d6265722d73746f72652d6465627567";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // IMEI of slot 0. The service's bind id and DeviceUtils.getImei both return this value in
        // the tests below.
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei(0, "861234567890123");
        ShadowSystemProperties.override("vendor.gsm.phoneserial", "SN0123456789");
        // GUID and DUID the device's id service gave earlier, as StdIDUtils keeps them
        SPUtils.applyString(app, "new_device_guid", "guid-42");
        SPUtils.applyString(app, "new_device_duid", "duid-42");
        // Initialised after the ids are saved, and the tests expect it to report those saved
        // values.
        StdIDUtils.INSTANCE.init(app);
    }

    private void callAs(int uid, String pkg, String cert) {
        // The service sees this uid as its caller through Binder.getCallingUid, and the package
        // manager maps the uid to pkg.
        ShadowBinder.setCallingUid(uid);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, pkg);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        // The installed package carries exactly one signature, made from cert.
        shadowOf(info.signingInfo).setSignatures(new Signature[]{new Signature(cert)});
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Binds the service by component name, as a partner app does. */
    private IDeviceInfoProvider bind() {
        // The connection callback runs on the main looper, so the binder is held in a reference
        // and read after idling.
        AtomicReference<IBinder> bound = new AtomicReference<>();
        Intent intent = new Intent().setComponent(new ComponentName("com.ixlalor.membership",
                "com.ixlalor.membership.DeviceInfoService"));
        assertTrue(app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound.set(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE));
        // Without this idle the callback has not run yet, and bound.get() would still be null.
        ShadowLooper.idleMainLooper();
        return IDeviceInfoProvider.Stub.asInterface(bound.get());
    }

    @Test
    public void partnerAppsSignedWithTheirCertificateGetTheIds() throws Exception {
        callAs(10201, MALL, MALL_CERT);
        IDeviceInfoProvider provider = bind();
        assertEquals("861234567890123", provider.getDeviceBindID());
        assertEquals("SN0123456789", provider.getDeviceSN());
        assertEquals("guid-42", provider.getDeviceGUID());

        // No new bind: the same proxy answers the new caller, so the check follows the caller of
        // each call.
        callAs(10202, STORE, STORE_CERT);
        assertEquals("861234567890123", provider.getDeviceBindID());
    }

    @Test
    public void unknownOrWronglySignedCallersGetNothing() throws Exception {
        // No callAs, so the call comes from the app's own uid and package.
        IDeviceInfoProvider provider = bind();
        // the app itself is no partner
        assertEquals("", provider.getDeviceBindID());

        callAs(10203, "com.example.other", MALL_CERT);
        assertEquals("", provider.getDeviceBindID());
        assertEquals("", provider.getDeviceSN());
        assertEquals("", provider.getDeviceGUID());

        // a partner's name with the other partner's certificate
        callAs(10204, MALL, STORE_CERT);
        assertEquals("", provider.getDeviceSN());
    }

    @Test
    public void theSdkCachesWhatTheServiceAnswers() throws Exception {
        // the start asked the service for the bind id: the app's own package is refused, so
        // nothing is cached and the local IMEI stays the source
        assertEquals("", DeviceBindIDUtils.deviceBindID);
        assertEquals("861234567890123", DeviceUtils.getImei(app));

        // a read the service answers lands in the cache and the preferences
        callAs(10201, MALL, MALL_CERT);
        // The load completes on the looper, so the test idles until the field is filled and then
        // until the value is also saved under device_sn.
        DeviceSNUtils.loadDeviceSN(app);
        StandInServer.idleUntil(() -> !DeviceSNUtils.deviceSN.isEmpty());
        assertEquals("SN0123456789", DeviceSNUtils.deviceSN);
        StandInServer.idleUntil(() -> !SPUtils.getString(app, "device_sn", "").isEmpty());
    }

    @Test
    public void theBindIdCallbackReadsTheSavedId() {
        AtomicReference<String> seen = new AtomicReference<>();
        // The callback records the result code together with the field's value when it fires,
        // which shows the id is saved before the callback runs.
        OPMemberConfigProxy.setConfig(new OPMemberConfig.Builder(app)
                .bindIdAcquireCallBack(result -> seen.set(result + ":" + DeviceBindIDUtils.deviceBindID)).build());
        String before = DeviceBindIDUtils.deviceBindID;
        DeviceBindIDUtils.saveBindId(app, "bind-7");
        // Restores the static field so later tests in the same JVM see the value they started
        // with.
        DeviceBindIDUtils.deviceBindID = before;
        assertEquals(DeviceBindIDUtils.RESULT_OK + ":bind-7", seen.get());
    }

    @Test
    public void deviceUtilsReadWhatTheDeviceReports() {
        assertEquals("SN0123456789", DeviceUtils.getSerialNumber());
        assertEquals("guid-42", DeviceUtils.getDeviceGUID());
        assertEquals("duid-42", DeviceUtils.getDeviceDUID());
        assertFalse(DeviceUtils.isPad());
        // isPad follows ro.build.characteristics: false by default and true once it is tablet.
        ShadowSystemProperties.override("ro.build.characteristics", "tablet");
        assertTrue(DeviceUtils.isPad());
        // no region property: the ROM counts as CN
        assertEquals("CN", DeviceUtils.getROMRegionI(app));
        // With the region property set to EU, the ROM counts as Other.
        ShadowSystemProperties.override("persist.sys.oplus.region", "EU");
        assertEquals("Other", DeviceUtils.getROMRegionI(app));
    }
}
