package com.ixlalor.membership.leadingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.membership.Constants;
import com.ixlalor.membership.R;
import com.ixlalor.membership.StandInServer;
import com.ixlalor.membership.data.AppRepository;
import com.ixlalor.membership.dialog.PrivacyDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The native leading page, started by its intent, with its content from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LeadingPageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.ensureRunning();
    }

    private LeadingPageActivity open() {
        // Each call builds a new activity through setup, so loading starts again from onCreate.
        return Robolectric.buildActivity(LeadingPageActivity.class, new Intent(app, LeadingPageActivity.class)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static LeadingPageActivity loaded(LeadingPageActivity activity) throws InterruptedException {
        // The title stays empty until the server's reply is shown, so a non-empty title marks the
        // page as loaded; if 10 s pass first, the text assertions that follow fail.
        StandInServer.idleUntil(() -> !text(activity, R.id.tv_title).isEmpty());
        return activity;
    }

    @Test
    public void showsThePageFromTheServerAndSkipEndsWith10021() throws Exception {
        LeadingPageActivity activity = loaded(open());
        assertEquals("Join Member Club", text(activity, R.id.tv_title));
        assertEquals("Sign in with your account to join", text(activity, R.id.tv_tips));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.benefit_rcy)).getAdapter().getItemCount());

        activity.findViewById(R.id.btn_skip).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(10021, shadowOf(activity).getResultCode());
    }

    @Test
    public void joinSignsInAndAgreeingToTheNoticeBindsTheDevice() throws Exception {
        // signed in, as the account app leaves it, on a device whose IMEI the app may read
        AppRepository.getInstance().setAccountToken("demo-token-3");
        // The permission and the IMEI for slot 0 are set before the activity opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "860000000000021");
        LeadingPageActivity activity = loaded(open());

        activity.findViewById(R.id.btn_join).performClick();
        // Join starts the account sign-in for result with request code 99, and the test answers it
        // by hand through receiveResult.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.usercenter.action.activity.FROM_BOOT", login.intent.getAction());
        assertEquals(99, login.requestCode);
        // a failed sign-in shows nothing and leaves the page open
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("notifyResult", "{\"result\":50001003}"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_join).performClick();
        login = shadowOf(activity).getNextStartedActivityForResult();
        // With 50001001 as the result in notifyResult, the notice dialog shows, which 50001003 did
        // not do before.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("notifyResult", "{\"result\":50001001}"));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof PrivacyDialog && notice.isShowing());
        assertEquals("Notice", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());

        // Read before agreeing, so a change after the click can be told apart from a state that
        // other tests left on the server.
        String before = StandInServer.memberOnServer("demo-token-3");
        notice.findViewById(R.id.dia_btn_agree).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The record is polled until it differs from the earlier read, because the change may
        // arrive after the activity has already finished.
        StandInServer.idleUntil(() -> !before.equals(StandInServer.memberOnServer("demo-token-3")));
        assertNotEquals(before, StandInServer.memberOnServer("demo-token-3"));
    }

    @Test
    public void noNetworkOrIncompleteDataEndsWith10021() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The current network info is kept and put back below, so the null active network affects
        // only this opening.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LeadingPageActivity offline = open();
        // Without a network the activity is already finishing after setup, so no waiting is
        // needed.
        assertTrue(offline.isFinishing());
        assertEquals(10021, shadowOf(offline).getResultCode());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // a page without its privacy notice
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body has a title, subtitle, tips and one benefit but no notice field, which is
            // the incomplete case.
            byte[] body = ("{\"ret\":\"1\",\"data\":{\"title\":\"t\",\"subTitle\":\"s\",\"tips\":\"x\","
                    + "\"benefits\":[{\"name\":\"n\",\"imgUrl\":\"\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String serverUrl = Constants.SERVER_BASE_URL;
        // Constants.SERVER_BASE_URL is a static field, so replacing it points the next opening at
        // the local server. The finally block restores it and stops the server even when the
        // assertion fails.
        Constants.SERVER_BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            LeadingPageActivity incomplete = open();
            StandInServer.idleUntil(incomplete::isFinishing);
            assertEquals(10021, shadowOf(incomplete).getResultCode());
        } finally {
            Constants.SERVER_BASE_URL = serverUrl;
            server.stop(0);
        }
    }
}
