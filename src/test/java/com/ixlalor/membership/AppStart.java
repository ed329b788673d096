package com.ixlalor.membership;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of the start, run by start.sh once the stand-in member server is up: as Android
 * would, the Application named in the manifest is created, the MAIN/LAUNCHER activity starts (or the
 * activity that takes the deep link -Dstart.link, or the page -Dstart.url, or the activity named by
 * -Dstart.activity), then each activity it
 * starts in turn. Prints the screen that shows and the URL its web view loads, and
 * saves a screenshot to target/app-start.png. Not part of the test run (surefire's default names
 * leave it out); the tests drive the same path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String link = System.getProperty("start.link", "");
        String url = System.getProperty("start.url", "");
        if (!link.isEmpty() || !url.isEmpty()) {
            // a deep link, or a page handed over as the url extra, resolved as Android resolves it
            intent = link.isEmpty() ? new Intent("com.ixlalor.member.action.main.page") : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.setPackage(app.getPackageName()).putExtra("url", url);
            intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        String activity = System.getProperty("start.activity", "");
        if (!activity.isEmpty()) {
            // a screen another app starts by its name, as the setup flow starts the leading pages
            intent = new Intent().setClassName(app, activity);
        }
        // Robolectric leaves it unset; a device always has one, and SoLoader (React Native page) looks there
        app.getApplicationInfo().nativeLibraryDir = app.getApplicationInfo().dataDir;
        Activity screen = launch(app, intent);
        WebView webView = findWebView(screen.getWindow().getDecorView());
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("web view loads: " + (webView == null ? "(no web view)" : shadowOf(webView).getLastLoadedUrl()));
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/app-start.png");
    }

    /** Starts intent's activity, then each activity started from it, and returns the last one. */
    static Activity launch(Application app, Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("started: " + type.getSimpleName());
            intent = nextStartedActivity(app);
        }
        return activity;
    }

    /** Runs the main looper until an activity is started (network replies come in on it), or 10 s pass. */
    static Intent nextStartedActivity(Application app) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return next;
    }

    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
