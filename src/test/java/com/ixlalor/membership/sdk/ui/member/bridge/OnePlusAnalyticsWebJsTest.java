/*
 * Checks that an event logged from the member page's script reaches FirebaseAnalytics with its
 * JSON parameters and an added device model. The test launches MemberActivity through its own
 * startActivity helper, takes the JavaScript interface its WebView registered, and calls it as
 * page script would. It then reads the events that FirebaseAnalytics keeps in a private list.
 */
package com.ixlalor.membership.sdk.ui.member.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixlalor.membership.R;
import com.ixlalor.membership.sdk.ui.member.MemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnePlusAnalyticsWebJsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @SuppressWarnings("unchecked")
    public void theMemberPagesLogEventReachesFirebaseAnalytics() throws Exception {
        MemberActivity.startActivity(app, new Intent(), "http://127.0.0.1:8787/member/", "com.example.settings");
        // startActivity only sends an intent, which Robolectric records rather than launching, so
        // the activity is built from that recorded intent with whatever extras the helper put in.
        Intent started = shadowOf(app).getNextStartedActivity();
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class, started).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
        OnePlusAnalyticsWebJs page = (OnePlusAnalyticsWebJs) shadowOf(webView).getJavascriptInterface("OnePlusAnalyticsWebJs");

        page.logEvent("member_benefit_click", "{\"benefit\":\"coupon\"}");

        // what the stand-in was given
        Field field = FirebaseAnalytics.class.getDeclaredField("events");
        field.setAccessible(true);
        // The instance is a process-wide singleton whose list may also hold events from other
        // tests, so only the last entry is checked.
        List<Pair<String, Bundle>> events = (List<Pair<String, Bundle>>) field.get(FirebaseAnalytics.getInstance(app));
        Pair<String, Bundle> last = events.get(events.size() - 1);
        assertEquals("member_benefit_click", last.first);
        assertEquals("coupon", last.second.getString("benefit"));
        // The JSON passed in carries no model key, so a non-empty value shows that logEvent adds
        // it.
        assertFalse(last.second.getString("model", "").isEmpty());
    }
}
