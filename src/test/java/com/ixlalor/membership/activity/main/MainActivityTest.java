/*
 * Checks how MainActivity chooses the page and channel it opens the member centre with. Each case
 * starts MainActivity with an intent and runs the main looper until it finishes, for up to 10 s.
 * It then reads "baseUrl" and "start_member_ship_channel" from the MemberActivity intent it
 * started. The page can come from a deep link's html query, a url extra, push "data" JSON or the
 * launcher card's parameter list, and the configured defaults apply when none gives one.
 */
package com.ixlalor.membership.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.ixlalor.membership.Constants;
import com.ixlalor.membership.StandInServer;
import com.ixlalor.membership.sdk.ui.member.MemberActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String PAGE = "https://127.0.0.1:8787/member/event?id=1";

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, before any activity is built; ensureRunning reuses a server
        // already listening on the port.
        StandInServer.ensureRunning();
    }

    /** Starts MainActivity with intent; returns the intent it opens the member centre with. */
    private Intent route(Intent intent) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Finishing can depend on later looper work, so the looper runs until then; if 10 s pass
        // first, getNextStartedActivity may return null and the next line fails.
        StandInServer.idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getParcelableExtra("original_intent"));
        return next;
    }

    @Test
    public void deepLinkHtmlOpensTheMemberCentreOnThatPage() throws Exception {
        // Uri.encode keeps the page's own "?" and "=" inside the html parameter instead of
        // splitting the deep link's query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ixlalormember://main?html=" + Uri.encode(PAGE)));
        intent.putExtra("start_member_ship_channel", "com.example.settings");

        Intent next = route(intent);
        assertEquals(PAGE, next.getStringExtra("baseUrl"));
        assertEquals("com.example.settings", next.getStringExtra("start_member_ship_channel"));
    }

    @Test
    public void urlExtraWinsOverADeepLinkThatIsNotHttps() throws Exception {
        // The deep link names an http page here, and the https page from the url extra is the one
        // expected to reach the member centre.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ixlalormember://main?html=http://127.0.0.1:8787/plain"));
        intent.putExtra("url", PAGE);
        assertEquals(PAGE, route(intent).getStringExtra("baseUrl"));
    }

    @Test
    public void withoutAPageTheConfiguredMemberCentreOpensForTheSettingsChannel() throws Exception {
        Intent intent = new Intent("com.ixlalor.member.action.main.page");
        // Channel "0" goes in, and Constants.SETTINGS_PACKAGE_NAME is expected out, together with
        // Constants.BASE_URL as the page.
        intent.putExtra("start_member_ship_channel", "0");

        Intent next = route(intent);
        assertEquals(Constants.BASE_URL, next.getStringExtra("baseUrl"));
        assertEquals(Constants.SETTINGS_PACKAGE_NAME, next.getStringExtra("start_member_ship_channel"));
    }

    @Test
    public void pushDataAndLauncherCardExtrasCarryThePageAndChannel() throws Exception {
        Intent push = new Intent();
        push.putExtra("data", "{\"url\":\"" + PAGE + "\",\"channelPackage\":\"com.example.push\"}");
        Intent next = route(push);
        assertEquals(PAGE, next.getStringExtra("baseUrl"));
        assertEquals("com.example.push", next.getStringExtra("start_member_ship_channel"));

        Intent card = new Intent();
        // The card parameters are a JSON array of key/value entries; the entry keyed "url", typed
        // String, carries the page in "extra".
        card.putExtra("extra_start_activity_params", "[{\"key\":\"url\",\"value\":{\"type\":\"String\",\"extra\":\"" + PAGE + "\"}}]");
        assertEquals(PAGE, route(card).getStringExtra("baseUrl"));
    }
}
