package com.ixlalor.membership.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.firebase.messaging.FirebaseFixture;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.ixlalor.membership.R;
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
import java.util.concurrent.Future;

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
        // A new PushService is created for each test, after the fixture has been reset.
        service = Robolectric.buildService(PushService.class).create().get();
    }

    @After
    public void forgetToken() {
        // Set to "" instead of null, which is the value the token tests expect when no token is
        // kept.
        ReflectionHelpers.setField(MessageHelper.get(), "fcmToken", "");
    }

    private static Bundle bundle(String... keyValues) {
        Bundle bundle = new Bundle();
        // Keys and values are read in pairs, so ("a","1","b","2") gives a=1 and b=2; an odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return bundle;
    }

    private static RemoteMessage message(String... keyValues) {
        return new RemoteMessage(bundle(keyValues));
    }

    /**
     * As Google Play services does on a device: the c2dm RECEIVE broadcast to the app. Its receiver,
     * found by the package manager, binds the messaging service that the package manager resolves
     * (the system's part of the binding is played here) and hands it the message.
     */
    private void deliverAsGooglePlayServices(String... keyValues) throws Exception {
        Intent broadcast = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtras(bundle(keyValues));
        // Exactly one receiver in this package must answer the RECEIVE action; none, or more than
        // one, fails here before anything is delivered.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(broadcast, 0).size());
        Intent bind = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ServiceInfo resolved = app.getPackageManager().resolveService(bind, 0).serviceInfo;
        // The service class comes from the resolved name, so the test follows whichever service
        // the manifest declares for MESSAGING_EVENT.
        Service messaging = Robolectric.buildService(Class.forName(resolved.name).asSubclass(Service.class), bind)
                .create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(resolved.packageName, resolved.name), messaging.onBind(bind));
        // The registered receiver is found by its action, so its pending result can be read after
        // the broadcast.
        BroadcastReceiver receiver = shadowOf(app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction(broadcast.getAction()))
                .findFirst().get().broadcastReceiver;

        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        // The future belongs to the receiver's original pending result, and the test polls the
        // looper until it completes, for up to 10 s.
        Future<?> handled = shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture();
        StandInServer.idleUntil(handled::isDone);
        assertTrue(handled.isDone());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dataMessageShowsANotificationThatOpensTheMemberCentreAtThePushedUrl() throws Exception {
        deliverAsGooglePlayServices("google.message_id", "m-1",
                "data", "{\"title\":\"Points\",\"content\":\"Double points today\",\"url\":\"" + PAGE + "\"}");

        // Only one message was delivered so far, so the first notification is that message's.
        Notification notification = notifications().get(0);
        assertEquals("Points", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double points today", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The google.message_id value is expected in the tap intent as message_id.
        assertEquals("m-1", tap.getStringExtra("message_id"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        StandInServer.idleUntil(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PAGE, next.getStringExtra("baseUrl"));

        // a data message without a title is shown under the app's name
        service.onMessageReceived(message("data", "{\"content\":\"Bonus\"}"));
        // The first notification is still posted, so all of them are searched for the "Bonus" one
        // with the app's name as its title.
        assertTrue(notifications().stream().anyMatch(n -> "Bonus".equals(n.extras.getString(Notification.EXTRA_TEXT))
                && app.getString(R.string.app_name).equals(n.extras.getString(Notification.EXTRA_TITLE))));
    }

    @Test
    public void notificationBlockAloneIsShownButNoContentOrMalformedDataShowsNothing() throws Exception {
        // A delivery with only a message id, and then data cut off mid-JSON, must both leave no
        // notification.
        deliverAsGooglePlayServices("google.message_id", "m-2");
        service.onMessageReceived(message("data", "{\"title\":"));
        assertTrue(notifications().isEmpty());

        // With gcm.n.e set to "1", the bundle's gcm.n.title and gcm.n.body give the notification
        // that is shown.
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "Welcome", "gcm.n.body", "Say hello"));
        assertEquals(1, notifications().size());
        assertEquals("Welcome", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aNewTokenIsKeptAndUploadedForTheMemberInTheUs() throws Exception {
        // The region, the privacy agreement, the account token and a readable IMEI are all set
        // before the token arrives, as the conditions this upload case runs under.
        ShadowSystemProperties.override("ro.oplus.pipeline.region", "US");
        SPUtils.applyBoolean(app, "is_privacy_agreed", true);
        AppSharePrefHelper.getInstance().setAccountToken("demo-token-3");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "860000000000003");

        // Firebase is made to report the same token before onNewToken; the next test shows that
        // without this step nothing is kept.
        FirebaseFixture.tokenFromFirebase(app, TOKEN);
        service.onNewToken(TOKEN);
        StandInServer.idleUntil(() -> TOKEN.equals(MessageHelper.get().getFcmToken()));
        assertEquals(TOKEN, PrefUtils.getString(app, "fcmToken", ""));
        // The record must hold a non-empty pushDevices array: the text "pushDevices":[" matches
        // only when an element follows the bracket, so an empty [] does not match.
        StandInServer.idleUntil(() -> StandInServer.memberOnServer("demo-token-3").contains("\"pushDevices\":[\""));
        assertTrue(StandInServer.memberOnServer("demo-token-3"), StandInServer.memberOnServer("demo-token-3").contains("\"pushDevices\":[\""));
    }

    @Test
    public void whenFirebaseGivesNoTokenNothingIsKept() throws Exception {
        service.onNewToken("fcm-token-2");
        boolean[] done = {false};
        // Waiting for getToken to complete shows that Firebase has answered, so the empty values
        // below are checked after the token handling has run.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> done[0] = true);
        StandInServer.idleUntil(() -> done[0]);
        assertTrue(done[0]);
        assertEquals("", MessageHelper.get().getFcmToken());
        assertEquals("", PrefUtils.getString(app, "fcmToken", ""));
    }

    @Test
    public void vendorDataMessagesReachTheServicesThePushHostResolvesAndEndThereWithoutANotification()
            throws Exception {
        Intent message = new Intent("com.heytap.mcs.action.RECEIVE_MCS_MESSAGE").setPackage(app.getPackageName())
                .putExtra("content", "{\"url\":\"" + PAGE + "\"}");
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(message, 0);
        // Exactly two services must resolve for the vendor message action; each must be exported,
        // must be started with the message and must stop itself.
        assertEquals(2, services.size());
        for (ResolveInfo resolved : services) {
            assertTrue(resolved.serviceInfo.exported);
            Service service = Robolectric.buildService(
                    Class.forName(resolved.serviceInfo.name).asSubclass(Service.class), message)
                    .create().startCommand(0, 1).get();
            assertTrue(shadowOf(service).isStoppedBySelf());
        }
        // Neither service posts a notification for these messages.
        assertTrue(notifications().isEmpty());
    }
}
