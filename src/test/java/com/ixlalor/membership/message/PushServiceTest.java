package com.ixlalor.membership.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.firebase.messaging.FirebaseFixture;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.ixlalor.membership.StandInServer;
import com.ixlalor.membership.activity.main.MainActivity;
import com.ixlalor.membership.data.storge.pref.AppSharePrefHelper;
import com.ixlalor.membership.data.storge.pref.PrefUtils;
import com.ixlalor.membership.sdk.ui.member.MemberActivity;
import com.ixlalor.membership.sdk.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private static final String PAGE = "https://127.0.0.1:8787/member/event?id=7";
    /** As long as a token from Firebase: one of 22 characters or fewer would be an installation id. */
    private static final String TOKEN = "fcm-token-1:APA91bHq0example0token0from0firebase";

    private final Application app = RuntimeEnvironment.getApplication();
    private PushService service;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.ensureRunning();
    }

    @Before
    public void setUp() {
        FirebaseFixture.reset(app);
        service = Robolectric.buildService(PushService.class).create().get();
    }

    @After
    public void forgetToken() {
        ReflectionHelpers.setField(MessageHelper.get(), "fcmToken", "");
    }

    private static RemoteMessage message(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dataMessageShowsANotificationThatOpensTheMemberCentreAtThePushedUrl() throws Exception {
        service.onMessageReceived(message("google.message_id", "m-1",
                "data", "{\"title\":\"Points\",\"content\":\"Double points today\",\"url\":\"" + PAGE + "\"}"));

        Notification notification = notifications().get(0);
        assertEquals("Points", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double points today", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("m-1", tap.getStringExtra("message_id"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        StandInServer.idleUntil(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PAGE, next.getStringExtra("baseUrl"));
    }

    @Test
    public void notificationBlockAloneIsShownButNoContentOrMalformedDataShowsNothing() {
        service.onMessageReceived(message());
        service.onMessageReceived(message("data", "{\"title\":"));
        assertTrue(notifications().isEmpty());

        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "Welcome", "gcm.n.body", "Say hello"));
        assertEquals(1, notifications().size());
        assertEquals("Welcome", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aNewTokenIsKeptAndUploadedForTheMemberInTheUs() throws Exception {
        ShadowSystemProperties.override("ro.oplus.pipeline.region", "US");
        SPUtils.applyBoolean(app, "is_privacy_agreed", true);
        AppSharePrefHelper.getInstance().setAccountToken("demo-token-3");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "860000000000003");

        FirebaseFixture.tokenFromFirebase(app, TOKEN);
        service.onNewToken(TOKEN);
        StandInServer.idleUntil(() -> TOKEN.equals(MessageHelper.get().getFcmToken()));
        assertEquals(TOKEN, PrefUtils.getString(app, "fcmToken", ""));
        StandInServer.idleUntil(() -> StandInServer.memberOnServer("demo-token-3").contains("\"pushDevices\":[\""));
        assertTrue(StandInServer.memberOnServer("demo-token-3"), StandInServer.memberOnServer("demo-token-3").contains("\"pushDevices\":[\""));
    }

    @Test
    public void whenFirebaseGivesNoTokenNothingIsKept() throws Exception {
        service.onNewToken("fcm-token-2");
        boolean[] done = {false};
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> done[0] = true);
        StandInServer.idleUntil(() -> done[0]);
        assertTrue(done[0]);
        assertEquals("", MessageHelper.get().getFcmToken());
        assertEquals("", PrefUtils.getString(app, "fcmToken", ""));
    }

    @Test
    public void vendorDataMessagesEndInTheServicesWithoutANotification() {
        Intent message = new Intent().putExtra("content", "{\"url\":\"" + PAGE + "\"}");
        OppoSptMsgReceiveService oppo = Robolectric.buildService(OppoSptMsgReceiveService.class, message)
                .create().startCommand(0, 1).get();
        OppoAppSptMsgReceiveService app2 = Robolectric.buildService(OppoAppSptMsgReceiveService.class, message)
                .create().startCommand(0, 1).get();
        assertTrue(shadowOf(oppo).isStoppedBySelf());
        assertTrue(shadowOf(app2).isStoppedBySelf());
        assertTrue(notifications().isEmpty());
    }
}
