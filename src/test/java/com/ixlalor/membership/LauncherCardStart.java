package com.ixlalor.membership;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.oplus.cardwidget.domain.action.CardWidgetAction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Iterator;

/**
 * The launcher's part for the member card (card/provider/UserCardWidgetProvider), with the stand-in
 * member server of the build's BuildConfig up: shows and resumes the card -Dcard.code ("type&id",
 * default 1&1) through the card provider, signed in with -Dcard.token if given, prints the layout
 * it names and the card the stand-in card SDK was handed once its images came, then follows the
 * card's click as the launcher would and prints the screens that start and the URL the member
 * centre loads. Not part of the test run (surefire's default names leave it out).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherCardStart {

    @Test
    public void start() throws Exception {
        StandInServer.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        String code = System.getProperty("card.code", "1&1");
        String token = System.getProperty("card.token", "");
        if (!token.isEmpty()) {
            // signed in, as the account SDK's login page leaves it
            com.ixlalor.accountsdk.data.repository.app.AppRepository.getInstance().setAccountToken(token);
            com.ixlalor.membership.data.AppRepository.getInstance().setAccountToken(token);
        }
        Uri provider = Uri.parse("content://com.ixlalor.membership.card.provider");
        System.out.println("layout: " + app.getContentResolver().call(provider, "layout", code, null).getString("layout"));
        app.getContentResolver().call(provider, "observe", code, null);
        app.getContentResolver().call(provider, "resume", code, null);
        JSONObject card = null;
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            card = CardWidgetAction.INSTANCE.getPostedCard(code);
            if (card != null && card.getJSONObject("member_card_bg").has("imageUri")) {
                break;
            }
        }
        System.out.println("card " + code + ": " + (card == null ? "(none)" : card.toString(2)));

        Intent intent = clickIntent(card.getJSONObject("member_card_ly").getJSONObject("click"));
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity screen = AppStart.launch(app, intent);
        WebView webView = AppStart.findWebView(screen.getWindow().getDecorView());
        System.out.println("web view loads: " + (webView == null ? "(no web view)" : shadowOf(webView).getLastLoadedUrl()));
    }

    /** The intent the launcher starts for a packed card's click. */
    public static Intent clickIntent(JSONObject click) throws Exception {
        Intent intent = new Intent(click.getString("action")).setPackage(click.getString("packageName"))
                .addCategory(click.getString("category")).addFlags(click.getInt("flag"));
        JSONObject params = click.getJSONObject("params");
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            intent.putExtra(key, params.getString(key));
        }
        return intent;
    }
}
