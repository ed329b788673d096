/*
 * Drives MemberActivity under Robolectric along the start path the app uses. startActivity leaves
 * an intent on the application's started-activity queue; open builds and sets up an activity from
 * that intent, then idles until the web view has loaded PAGE. Tests fake connectivity, telephony,
 * notification state and system properties through shadows. They then check that the page loads
 * with the login cookies, the offline view and refresh, device binding on StandInServer, the US
 * privacy popup, the push-guide popup, and the SDK entry point that hands activity results to the
 * page.
 */
package com.ixlalor.membership.sdk.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlalor.membership.R;
import com.ixlalor.membership.StandInServer;
import com.ixlalor.membership.sdk.OPMember;
import com.ixlalor.membership.sdk.data.bean.MemberIntentParams;
import com.ixlalor.membership.sdk.dialog.EACustomMessageDialog;
import com.ixlalor.membership.sdk.helper.NotificationHelper;
import com.ixlalor.membership.sdk.utils.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {

    /**
     * Every test expects the web view to load this URL; the SDK entry test expects it with a
     * webview query added in the launch intent.
     */
    private static final String PAGE = "http://127.0.0.1:8787/member/";

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.ensureRunning();
    }

    /** Opens the member centre on PAGE as MainActivity does, once the login cookies are synced. */
    private MemberActivity open() throws Exception {
        // The intent is taken off the application's queue and built by hand; the last argument is
        // the package the cookie test expects in onepluspn.
        MemberActivity.startActivity(app, new Intent(), PAGE, "com.example.settings");
        Intent started = shadowOf(app).getNextStartedActivity();
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class, started).setup().get();
        // The page loads only after an asynchronous step, so the looper is idled until the URL
        // appears instead of being checked once.
        StandInServer.idleUntil(() -> PAGE.equals(shadowOf(webView(activity)).getLastLoadedUrl()));
        return activity;
    }

    private static WebView webView(MemberActivity activity) {
        // The web view is added at runtime as the container's first child and is absent before
        // then, which is why the privacy test checks the child count first.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
    }

    private void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the detailed state and the last argument follow connected, so the active network
        // reads as fully up or fully down.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    @Test
    public void loadsThePageWithTheLoginCookies() throws Exception {
        // The stored token is what ends up in the oneplusacid cookie asserted below.
        SPUtils.applyString(app, "account_token", "demo-token-1");
        MemberActivity activity = open();

        assertEquals(PAGE, shadowOf(webView(activity)).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(".ixlalor.com");
        // getCookie returns all name=value pairs as one string, so each check is a substring test
        // that prints the whole string on failure.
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
        // Offline, a completed progress of 100 is what shows no_network_layout.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());

        // Loading about:blank gives a URL that a refresh visibly replaces; offline, the click only
        // shows the unavailable toast and leaves about:blank in place.
        webView.loadUrl("about:blank");
        refresh.performClick();
        assertEquals(app.getString(R.string.tip_net_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());

        setConnected(true);
        // Online, refresh reloads PAGE, but the no-network view stays until the next completed
        // progress hides it.
        refresh.performClick();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, noNetwork.getVisibility());
    }

    @Test
    public void bindsThisDeviceToTheSignedInMember() throws Exception {
        // The phone-state permission and IMEI give the activity a device number to bind.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "860000000000001");
        // signed in, as the account SDK's login page leaves it
        com.ixlalor.accountsdk.data.repository.app.AppRepository.getInstance().setAccountToken("demo-token-2");
        SPUtils.applyString(app, "account_token", "demo-token-2");
        open();
        // Binding happens after the page opens and is asynchronous, so the test waits until the
        // member record for this token lists a device; the assert prints the record on failure.
        StandInServer.idleUntil(() -> StandInServer.memberOnServer("demo-token-2").contains("\"devices\":[\""));
        assertTrue(StandInServer.memberOnServer("demo-token-2"), StandInServer.memberOnServer("demo-token-2").contains("\"devices\":[\""));
    }

    @Test
    public void inTheUsThePrivacyPopupComesFirstAndAgreeingOpensThePage() throws Exception {
        // The region is overridden before the activity is built.
        ShadowSystemProperties.override("ro.oplus.pipeline.region", "US");
        MemberActivity.startActivity(app, new Intent(), PAGE, "com.example.settings");
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The popup is a dialog fragment, so the looper is idled before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment popup = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("PrivacyAgreementDialog");
        assertTrue(popup.getDialog().isShowing());
        // No web view exists until the user agrees.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.web_container)).getChildCount());

        popup.getDialog().findViewById(R.id.tv_btn_agree).performClick();
        // The child count is tested first, so webView(activity) is never asked for a child that is
        // not there yet.
        StandInServer.idleUntil(() -> ((ViewGroup) activity.findViewById(R.id.web_container)).getChildCount() > 0
                && PAGE.equals(shadowOf(webView(activity)).getLastLoadedUrl()));
        assertEquals(PAGE, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void deniedNotificationsBringThePushGuidePopupWhenThePageAsks() throws Exception {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        SPUtils.applyString(app, "account_token", "demo-token-1");
        MemberActivity activity = open();

        // Three seconds of looper time let the delayed notification-permission request run; the
        // test then answers it as denied, as a user would.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // The test waits for cached push-notification data before asking for the dialog, whose
        // title is then asserted.
        StandInServer.idleUntil(() -> NotificationHelper.INSTANCE.getPushNotificationDataCache(app) != null);

        activity.showDialog();
        ShadowLooper.idleMainLooper();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof EACustomMessageDialog && popup.isShowing());
        assertEquals("Never miss a benefit", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theSdkOpensTheSameScreenAndHandsItActivityResults() throws Exception {
        // The SDK entry point only starts the activity; its intent carries baseUrl with the
        // webview query, while open below starts the same screen on plain PAGE.
        OPMember.getInstance().loadCommonActivity(app, "", new MemberIntentParams.Builder().setUrl(PAGE).build());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE + "?webview=com_ixlalor_membership", started.getStringExtra("baseUrl"));

        MemberActivity activity = open();
        // The result goes to the open screen, which calls the named JavaScript function with it;
        // idling runs the pending main-thread work before the script is read.
        OPMember.getInstance().startExpectActivityCallback("onPicked", "ok");
        ShadowLooper.idleMainLooper();
        String js = shadowOf(webView(activity)).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:onPicked(") && js.contains("ok"));
    }
}
