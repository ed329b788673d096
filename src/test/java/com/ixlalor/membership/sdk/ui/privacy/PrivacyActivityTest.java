/*
 * Tests PrivacyActivity in two situations. The first opens it through its startActivity helper and
 * checks that the privacy URL is loaded. The second, with no network, checks the no-network view
 * and the refresh button. The activity's onShowError and onProgressChange are called directly to
 * stand for the WebView's callbacks.
 */
package com.ixlalor.membership.sdk.ui.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixlalor.membership.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private static final String URL = "https://localhost/privacy.html";

    @Test
    public void startActivityOpensThePrivacyPageThatLoadsTheUrl() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyActivity.startActivity(app, URL);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from an application context needs FLAG_ACTIVITY_NEW_TASK, so the
        // helper must set it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, started).setup().get();
        ViewGroup container = activity.findViewById(R.id.web_container);
        WebView webView = (WebView) container.getChildAt(0);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(activity.findViewById(R.id.tv_title));
        // The no-network view starts hidden when the page loads normally.
        assertEquals(View.GONE, activity.findViewById(R.id.no_network_layout).getVisibility());
    }

    @Test
    public void offlineThePageShowsTheNoNetworkViewAndRefreshWaitsForAConnection() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is built by hand, so the URL travels under the extra key privacy_url that the
        // activity reads.
        Intent intent = new Intent(app, PrivacyActivity.class).putExtra("privacy_url", URL);
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
        View noNetwork = activity.findViewById(R.id.no_network_layout);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, false));

        // An error followed by full progress leaves the no-network view showing, so the error is
        // remembered until loading finishes.
        activity.onShowError();
        activity.onProgressChange(100);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        // Loading a blank page first means that any reload by refresh shows up as a change in the
        // last loaded URL.
        webView.loadUrl("about:blank");
        activity.findViewById(R.id.action_no_connection_refresh).performClick();
        assertEquals(app.getString(R.string.tip_net_unavailable), ShadowToast.getTextOfLatestToast());
        // Refresh while offline only shows the unavailable toast and loads nothing.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        activity.findViewById(R.id.action_no_connection_refresh).performClick();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // After the reload, the view stays visible at progress 80 and hides at 81. Hiding happens
        // only above 80, and the refresh must have cleared the earlier error.
        activity.onProgressChange(80);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        activity.onProgressChange(81);
        assertEquals(View.GONE, noNetwork.getVisibility());
    }
}
