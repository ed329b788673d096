/*
 * Checks that events reported through OBusHelper, OBusReportUtil, the push service and a
 * push-opened MainActivity reach the collector endpoint that collected reads, and that they arrive
 * with their group, id, time and info fields. Each test instance tags its events with a random
 * marker, so collected can pick this test's events out of everything the endpoint returns.
 * collected advances the main looper clock so the SDK's upload timer fires, then polls until
 * enough marked events appear or the wait ends. The remote config on TrackApi instance 0 is state
 * shared across tests: tests change its black list, rules and upload domain, and clearRemoteConfig
 * resets all three after every test.
 */
package com.ixlalor.membership.sdk.obus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.ixlalor.membership.BuildConfig;
import com.ixlalor.membership.StandInServer;
import com.ixlalor.membership.activity.main.MainActivity;
import com.ixlalor.membership.message.PushService;
import com.oplus.nearx.track.TrackApi;
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManager;
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.GlobalCloudConfig;
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity;
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Events reported through OBusHelper go through the track SDK (record, store, upload) to the
 * stand-in collector.
 */
@RunWith(RobolectricTestRunner.class)
public class OBusHelperTest {

    /**
     * The group the landing-page event is asserted to carry, and the group that every black-list
     * and rule entry below is written for.
     */
    private static final String GROUP = OBusAnalytics.APP_PLATFORM_APM;

    /**
     * JUnit makes a new instance for each test method, so each test gets its own marker and counts
     * only its own events, even when the collector still holds events from earlier tests.
     */
    private final String marker = UUID.randomUUID().toString();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.ensureRunning();
    }

    private static GlobalCloudConfig remoteConfig() {
        // Goes through TrackApi instance 0, the instance the first test asserts is enabled; the
        // cast to RemoteConfigManager is what exposes getConfig.
        return ((RemoteConfigManager) TrackApi.getInstance(0).getRemoteConfigManager()).getConfig();
    }

    @After
    public void clearRemoteConfig() throws Exception {
        // Writing empty maps undoes updateEventRules and updateBlackEvents; per the comment in the
        // filter test, rule filtering applies only once rules are present.
        for (String name : new String[] {"eventRules", "blackEvents"}) {
            Field field = GlobalCloudConfig.class.getDeclaredField(name);
            // Lifts Java access checks so that set works whatever the field's declared visibility.
            field.setAccessible(true);
            field.set(remoteConfig(), Collections.emptyMap());
        }
        // The empty domain is the value the failed-upload test restores to send uploads to the
        // normal collector again.
        remoteConfig().setBizDomain("");
    }

    /** The collector's events that hold the marker, after the upload timer has run. */
    private JSONArray collected(int expected) throws Exception {
        // Waits 20 seconds by default; a caller that expects nothing to arrive passes a shorter
        // wait.
        return collected(expected, 20_000);
    }

    private JSONArray collected(int expected, long timeoutMillis) throws Exception {
        JSONArray found = new JSONArray();
        // Returns the last snapshot even when it holds fewer than expected events, so callers
        // assert on the count or on lookups instead of getting a timeout error.
        for (long end = System.currentTimeMillis() + timeoutMillis; System.currentTimeMillis() < end; ) {
            // Moving the main looper clock on two minutes per round runs any delayed task posted
            // there within that span; the sleep gives work on other threads time to reach the
            // collector.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            Thread.sleep(200);
            // Rebuilt each round because the endpoint is read in full every time, so keeping
            // earlier rounds would count the same event twice.
            found = new JSONArray();
            try (InputStream in = new URL(BuildConfig.ALITA_GATEWAY_URL + "track/events").openStream()) {
                JSONArray all = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < all.length(); i++) {
                    // Matches the marker anywhere in the serialised event: in an event id such as
                    // null_map_..., in message_id, or in a reported URL.
                    if (all.getJSONObject(i).toString().contains(marker)) {
                        found.put(all.getJSONObject(i));
                    }
                }
            }
            // Stops at the first read with enough matches; for example, collected(2) returns as
            // soon as one read holds two marked events.
            if (found.length() >= expected) {
                break;
            }
        }
        return found;
    }

    /**
     * Linear search that returns the first event with that event_id, or null, which the filter
     * tests use to show an event never arrived.
     */
    private static JSONObject byId(JSONArray events, String eventId) throws Exception {
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).getString("event_id").equals(eventId)) {
                return events.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void reportedEventsReachTheCollectorWithTheirFields() throws Exception {
        // the app's start initialised the SDK
        assertTrue(TrackApi.getInstance(0).isEnabled());

        // a null map sends nothing
        OBusHelper.INSTANCE.onEvent("null_map_" + marker, null);
        // a push opens the app
        Intent push = new Intent().putExtra("source_from", "PUSH_SERVICE").putExtra("message_id", marker);
        // Starting MainActivity with this intent produces the landing-page-resume event, whose
        // source_from, message_id and landing_page are asserted below.
        Robolectric.buildActivity(MainActivity.class, push).setup();
        // a push message arrives
        Bundle message = new Bundle();
        message.putString("google.message_id", marker);
        message.putString("data", "{\"title\":\"Points\",\"url\":\"http://127.0.0.1:8787/member/\"}");
        // onMessageReceived is called directly on a created service, so the message skips Firebase
        // delivery but still yields the received event with the title from data.
        Robolectric.buildService(PushService.class).create().get().onMessageReceived(new RemoteMessage(message));

        JSONArray events = collected(2);
        // Exactly 2 means the null-map call added nothing; the received and landing events are the
        // only marked ones.
        assertEquals(2, events.length());
        assertEquals("Points", byId(events, "message_push_message_received").getJSONObject("event_info").getString("message_title"));
        JSONObject event = byId(events, OBusAnalytics.Push.MESSAGE_PUSH_MESSAGE_LANDING_PAGE_RESUME);
        assertEquals(GROUP, event.getString("event_group"));
        assertEquals(OBusAnalytics.Push.MESSAGE_PUSH_MESSAGE_LANDING_PAGE_RESUME, event.getString("event_id"));
        JSONObject info = event.getJSONObject("event_info");
        assertEquals("PUSH_SERVICE", info.getString("source_from"));
        assertEquals("MainActivity", info.getString("landing_page"));
        assertEquals(marker, info.getString("message_id"));
        assertTrue(event.getLong("event_time") > 0);
    }

    @Test
    public void blackListedAndRuleFilteredEventsStayOut() throws Exception {
        // The first entry has an empty third argument, and its event is asserted never to arrive;
        // the second names [scheme], and its event arrives with that info field removed.
        remoteConfig().updateBlackEvents(List.of(
                new EventBlackEntity(GROUP, OBusAnalytics.Web.UI_WEB_ERROR_CROSS_DOMAIN, "", null),
                new EventBlackEntity(GROUP, OBusAnalytics.Web.UI_WEB_ERROR_NON_HTTPS, "[scheme]", null)));
        OBusReportUtil.INSTANCE.reportCrossDomain("http://a/" + marker);
        OBusReportUtil.INSTANCE.reportNonHttps("http://b/" + marker);

        // Waits for 1 event only, because the cross-domain event is expected never to come.
        JSONArray events = collected(1);
        assertNull(byId(events, OBusAnalytics.Web.UI_WEB_ERROR_CROSS_DOMAIN));
        JSONObject stripped = byId(events, OBusAnalytics.Web.UI_WEB_ERROR_NON_HTTPS);
        assertNotNull(stripped);
        assertFalse(stripped.getJSONObject("event_info").has("scheme"));

        // once rules are present only events with a rule pass, and switchable track types only when on
        remoteConfig().updateEventRules(List.of(
                new EventRuleEntity(GROUP, OBusAnalytics.DownLoad.DOWNLOAD_SUCCEED, 1, 1, 0, 0, "", ""),
                new EventRuleEntity(GROUP, OBusAnalytics.PickImage.PICK_SUCCEED, 1, 1, 4, 0, "", "")));
        // Rules now exist only for DOWNLOAD_SUCCEED and PICK_SUCCEED, so the failed download has
        // no rule; the pick rule differs only in its fifth argument, 4 instead of 0, and the
        // asserts show it does not pass.
        OBusReportUtil.INSTANCE.reportDownLoadFailed(marker, "no space");
        OBusReportUtil.INSTANCE.reportPickImageSuccess(marker);
        OBusReportUtil.INSTANCE.reportDownLoadSuccess(marker);

        // The non-HTTPS event from above carries the same marker, so 2 here means that event plus
        // the download success.
        events = collected(2);
        assertNotNull(byId(events, OBusAnalytics.DownLoad.DOWNLOAD_SUCCEED));
        assertNull(byId(events, OBusAnalytics.DownLoad.DOWNLOAD_FAILED));
        assertNull(byId(events, OBusAnalytics.PickImage.PICK_SUCCEED));
    }

    @Test
    public void eventsOfAFailedUploadGoWithTheNextOne() throws Exception {
        // the collector refuses an upload to an unknown path
        remoteConfig().setBizDomain(BuildConfig.ALITA_GATEWAY_URL + "track/nowhere");
        // Per the comment above, the collector refuses uploads to this path, so this event has to
        // be kept for a later upload.
        OBusReportUtil.INSTANCE.reportDownLoadSuccess(marker);
        // With nothing arriving, collected runs to its full timeout, hence the short 3-second
        // wait.
        assertEquals(0, collected(1, 3_000).length());

        // Restoring the domain and reporting again triggers another upload; finding both events
        // shows the refused one was kept and sent with it.
        remoteConfig().setBizDomain("");
        OBusReportUtil.INSTANCE.reportDownLoadFailed(marker, "no space");
        JSONArray events = collected(2);
        assertNotNull(byId(events, OBusAnalytics.DownLoad.DOWNLOAD_SUCCEED));
        assertNotNull(byId(events, OBusAnalytics.DownLoad.DOWNLOAD_FAILED));
    }
}
