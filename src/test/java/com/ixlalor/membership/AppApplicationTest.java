/*
 * Checks that the Application created by Robolectric fetches the remote config from the local
 * server and copies it into Constants and the config proxies. It then checks that the boot switch
 * finishes loading and that the member SDK, the account SDK and push are set up.
 */
package com.ixlalor.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.heytap.msp.push.HeytapPushManager;
import com.ixlalor.accountsdk.config.OPAccountConfigProxy;
import com.ixlalor.membership.config.OPMemberConfigProxy;
import com.ixlalor.membership.data.AppRepository;
import com.ixlalor.membership.sdk.config.ConfigManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.ensureRunning();
    }

    @Test
    public void startAppliesTheRemoteConfigThenLoadsTheBootSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppApplication);
        // Start-up runs on the looper, so the test idles until the client id is set and the
        // component name load has finished. Checking earlier would see defaults.
        StandInServer.idleUntil(() -> !OPMemberConfigProxy.clientId().isEmpty()
                && AppRepository.getInstance().rnComponentNameLoadFinished);

        // the phone's region is unknown here, so the India entry applies
        assertEquals("stub-client-in", OPMemberConfigProxy.clientId());
        assertEquals("stub-client-in", Constants.CLIENT_ID_VALUE);
        assertEquals("http://127.0.0.1:8787/member/", Constants.BASE_URL);
        assertEquals("http://127.0.0.1:8787/", Constants.SERVER_BASE_URL);
        assertEquals("com.android.settings", Constants.SETTINGS_PACKAGE_NAME);
        // The homepage-state path must be in the filter map, which shows the report field filters
        // from the config were loaded.
        assertTrue(ConfigManager.INSTANCE.getReportFieldFilterMap().containsKey("/rcc/member/h5/homepage/state"));
        assertTrue(AppRepository.getInstance().rnComponentNameLoadFinished);

        // the sdk, the account sdk (test environment of a debug build) and push are set up
        assertSame(app, com.ixlalor.membership.sdk.config.OPMemberConfigProxy.context());
        // false means the account SDK runs against its test environment, and its base URL points
        // at the local server.
        assertFalse(OPAccountConfigProxy.isRelease());
        assertEquals("http://127.0.0.1:8787/", OPAccountConfigProxy.baseUrl());
        assertFalse(HeytapPushManager.getRegisterID().isEmpty());
    }
}
