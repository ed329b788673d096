package com.ixlalor.membership.sdk.ui.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixlalor.membership.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private static final String URL = "https://localhost/privacy.html";

    @Test
    public void startActivityOpensThePrivacyPageThatLoadsTheUrl() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyActivity.startActivity(app, URL);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, started).setup().get();
        ViewGroup container = activity.findViewById(R.id.web_container);
        WebView webView = (WebView) container.getChildAt(0);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(activity.findViewById(R.id.tv_title));
        assertEquals(View.GONE, activity.findViewById(R.id.no_network_layout).getVisibility());
    }
}
