/*
 * Drives the member card content provider as a launcher would. It calls "observe" and then
 * "resume" with a widget code, then reads back the card JSON that CardWidgetAction keeps for that
 * code, keyed by view id. Server replies arrive on the main looper, so resume polls until a given
 * predicate holds on the latest posted card. The cases cover a signed-out card, a signed-in
 * member, a refused token, no network, and a click that leads through MainActivity to the member
 * centre.
 */
package com.ixlalor.membership.card.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.ixlalor.membership.BuildConfig;
import com.ixlalor.membership.LauncherCardStart;
import com.ixlalor.membership.R;
import com.ixlalor.membership.StandInServer;
import com.ixlalor.membership.activity.main.MainActivity;
import com.ixlalor.membership.card.data.ShelfCardInfo;
import com.ixlalor.membership.data.response.HttpResponse;
import com.ixlalor.membership.sdk.ui.member.MemberActivity;
import com.oplus.cardwidget.domain.action.CardWidgetAction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class UserCardWidgetProviderTest {

    private static final Uri CARD = Uri.parse("content://com.ixlalor.membership.card.provider");
    /**
     * Images that come from the server are expected as content URIs under this file provider
     * authority, not as web addresses.
     */
    private static final String FILES = "content://com.ixlalor.membership.fileprovider/";

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.ensureRunning();
    }

    /** The launcher's part: shows the card widgetCode, resumes it and returns what it was handed once ready holds. */
    private JSONObject resume(String widgetCode, Predicate<JSONObject> ready) throws Exception {
        app.getContentResolver().call(CARD, "observe", widgetCode, null);
        app.getContentResolver().call(CARD, "resume", widgetCode, null);
        // A card can be posted more than once as replies arrive, for example first without images,
        // so the latest card is re-read until ready holds or 10 s pass.
        StandInServer.idleUntil(() -> {
            JSONObject card = CardWidgetAction.INSTANCE.getPostedCard(widgetCode);
            return card != null && ready.test(card);
        });
        JSONObject card = CardWidgetAction.INSTANCE.getPostedCard(widgetCode);
        // The card's JSON is used as the failure message, so a timeout shows what was posted last,
        // or "null" when nothing was.
        assertTrue(String.valueOf(card), card != null && ready.test(card));
        return card;
    }

    private static Predicate<JSONObject> hasImageUri(String view) {
        // optJSONObject returns null for a missing view, so a card without that view gives false
        // instead of throwing.
        return card -> card.optJSONObject(view) != null && card.optJSONObject(view).has("imageUri");
    }

    private static int visibility(JSONObject card, String view) {
        // optInt gives 0 when "visibility" is absent, and 0 equals View.VISIBLE, so a view with no
        // visibility key reads as visible. A view missing from the card throws a
        // NullPointerException here.
        return card.optJSONObject(view).optInt("visibility");
    }

    @Test
    public void loggedOutTheCardAsksToSignInWithTheServersImagesAsContentUris() throws Exception {
        // Ready means the background has an imageUri, so the server's image has been stored and
        // posted.
        JSONObject card = resume("1&1", hasImageUri("member_card_bg"));

        assertEquals(View.VISIBLE, visibility(card, "member_not_login"));
        assertEquals(View.GONE, visibility(card, "member_nick_name"));
        assertEquals("Sign in to see your benefits", card.getJSONObject("member_banner_text").getString("text"));
        String background = card.getJSONObject("member_card_bg").getString("imageUri");
        assertTrue(background, background.startsWith(FILES));
    }

    @Test
    public void loggedInTheCardShowsTheMemberInTheViewsOfItsLayout() throws Exception {
        // signed in, as the account SDK's login page leaves it, with the token the card requests with
        com.ixlalor.accountsdk.data.repository.app.AppRepository.getInstance().setAccountToken("demo-token-1");
        com.ixlalor.membership.data.AppRepository.getInstance().setAccountToken("demo-token-1");
        JSONObject card = resume("1&2", hasImageUri("member_card_bg"));

        assertEquals("Ada", card.getJSONObject("member_nick_name").getString("text"));
        assertEquals(View.VISIBLE, visibility(card, "member_nick_name"));
        assertEquals("1200", card.getJSONObject("member_credits").getString("text"));
        assertEquals(R.drawable.ic_new_elite, card.getJSONObject("member_level").getInt("imageRes"));
        assertEquals(View.GONE, visibility(card, "member_not_login"));

        // the member status the first reply sets picks the avatar among the images from the next resume on
        card = resume("1&2", hasImageUri("member_user_image"));
        // The avatar has to be a content URI under the file provider too, like the background.
        assertTrue(card.toString(), card.getJSONObject("member_user_image").getString("imageUri").startsWith(FILES));

        // The layout call names an asset file, and every view key in the posted card must appear
        // in it as an id, so the card posts no view its layout lacks.
        String layoutName = app.getContentResolver().call(CARD, "layout", "1&2", null).getString("layout");
        String layout;
        try (InputStream in = app.getAssets().open(layoutName)) {
            layout = new String(in.readAllBytes(), "UTF-8");
        }
        for (Iterator<String> views = card.keys(); views.hasNext(); ) {
            String view = views.next();
            // The match is on the exact text "id": "view", with one space after the colon, so the
            // asset has to be formatted that way.
            assertTrue(view, layout.contains("\"id\": \"" + view + "\""));
        }
    }

    @Test
    public void aRefusedCardRequestReportsTheServersCode() throws Exception {
        com.ixlalor.membership.data.AppRepository repository = com.ixlalor.membership.data.AppRepository.getInstance();
        repository.setAccountToken("no-such-token");
        AtomicReference<String> error = new AtomicReference<>();
        repository.getShelfCardInfo(new com.ixlalor.membership.data.AppRepository.ResultCallback<HttpResponse<ShelfCardInfo>>() {
            @Override
            public void onError(Call<HttpResponse<ShelfCardInfo>> call, String errorCode, String errorMessage) {
                error.set(errorCode);
            }

            @Override
            public void onResponse(Call<HttpResponse<ShelfCardInfo>> call, HttpResponse<ShelfCardInfo> response) {
                // A successful reply sets a value that is no error code, so the wait ends and the
                // assertion fails by showing "delivered" instead of timing out.
                error.set("delivered");
            }
        });
        // The value stays null until one of the callbacks runs; if none runs within 10 s,
        // assertEquals reports null.
        StandInServer.idleUntil(() -> error.get() != null);
        assertEquals("SERVICE_AUTH_TOKEN_INVALID", error.get());
    }

    @Test
    public void withoutANetworkANewCardShowsNoMemberFields() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to a disconnected Wi-Fi info before the card is first shown,
        // so the provider sees no connection.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, false));
        // Having a background counts as ready, because no server image can arrive; the local
        // drawable rcc_card is expected instead.
        JSONObject card = resume("1&3", c -> c.has("member_card_bg"));

        assertEquals(R.drawable.rcc_card, card.getJSONObject("member_card_bg").getInt("imageRes"));
        for (String view : new String[] {"member_user_image", "member_nick_name", "member_credits", "member_not_login"}) {
            assertEquals(view, View.GONE, visibility(card, view));
        }
    }

    @Test
    public void clickingTheCardOpensTheMemberCentreOnTheServersPage() throws Exception {
        JSONObject click = resume("1&4", c -> c.has("member_card_ly")).getJSONObject("member_card_ly").getJSONObject("click");
        // the launcher starts the click's activity
        Intent intent = LauncherCardStart.clickIntent(click);
        // resolveActivity checks that the manifest routes the click intent to MainActivity; that
        // name is then set as the explicit class so Robolectric can build the activity.
        String target = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), target);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent.setClassName(app, target)).setup().get();
        StandInServer.idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());
        // BuildConfig.RCC_WEB_URL is the page this build's card click is expected to open.
        assertEquals(BuildConfig.RCC_WEB_URL, next.getStringExtra("baseUrl"));
    }
}
