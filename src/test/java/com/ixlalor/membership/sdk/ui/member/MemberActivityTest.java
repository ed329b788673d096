package com.ixlalor.membership.sdk.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ixlalor.membership.R;
import com.ixlalor.membership.StandInServer;
import com.ixlalor.membership.sdk.utils.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {

    private static final String PAGE = "http://127.0.0.1:8787/member/";

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.ensureRunning();
    }

    /** Opens the member centre on PAGE as MainActivity does, once the login cookies are synced. */
    private MemberActivity open() throws Exception {
        MemberActivity.startActivity(app, new Intent(), PAGE, "com.example.settings");
        Intent started = shadowOf(app).getNextStartedActivity();
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class, started).setup().get();
        StandInServer.idleUntil(() -> PAGE.equals(shadowOf(webView(activity)).getLastLoadedUrl()));
        return activity;
    }

    private static WebView webView(MemberActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
    }

    private void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    @Test
    public void loadsThePageWithTheLoginCookies() throws Exception {
        SPUtils.applyString(app, "account_token", "demo-token-1");
        MemberActivity activity = open();

        assertEquals(PAGE, shadowOf(webView(activity)).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(".ixlalor.com");
        assertTrue(cookies, cookies.contains("oneplusacid=demo-token-1"));
        assertTrue(cookies, cookies.contains("onepluspn=com.example.settings"));
    }

    @Test
    public void lostConnectionShowsTheNoNetworkViewUntilARefreshWhileConnected() throws Exception {
        MemberActivity activity = open();
        WebView webView = webView(activity);
        View noNetwork = activity.findViewById(R.id.no_network_layout);
        View refresh = activity.findViewById(R.id.action_no_connection_refresh);

        setConnected(false);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());

        webView.loadUrl("about:blank");
        refresh.performClick();
        assertEquals(app.getString(R.string.tip_net_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());

        setConnected(true);
        refresh.performClick();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, noNetwork.getVisibility());
    }
}
