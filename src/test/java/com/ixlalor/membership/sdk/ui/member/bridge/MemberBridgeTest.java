/*
 * Exercises MemberBridge, the object the member page reaches as JSBridge, by calling its methods
 * directly as page JavaScript would. Before each test the member centre is opened on PAGE, and the
 * bridge and web view are taken from the running activity, so every call acts on a live screen.
 * Direct getters are checked against values set through shadows and preferences. onSyncEvent
 * returns a JSON reply string, while onAsyncEvent replies by evaluating JavaScript on the web
 * view, which pageGets waits for. nextStarted reads activity starts from the activity queue or the
 * application queue.
 */
package com.ixlalor.membership.sdk.ui.member.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixlalor.accountsdk.ui.login.LoginCommonActivity;
import com.ixlalor.membership.R;
import com.ixlalor.membership.StandInServer;
import com.ixlalor.membership.sdk.ui.member.MemberActivity;
import com.ixlalor.membership.sdk.utils.SPUtils;
import com.ixlalor.membership.sdk.view.OPAuthWebView;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The objects the running member centre installs on its web view, called as the page calls them. */
@RunWith(RobolectricTestRunner.class)
public class MemberBridgeTest {

    /**
     * The page opened before each test; IMAGE is the file the download, album and share tests
     * fetch, expected under the name badge.png.
     */
    private static final String PAGE = "http://127.0.0.1:8787/member/";
    private static final String IMAGE = "http://127.0.0.1:8787/img/badge.png";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by openTheMemberCentre before every test.
     */
    private MemberActivity activity;
    private WebView webView;
    private MemberBridge bridge;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.ensureRunning();
    }

    @Before
    public void openTheMemberCentre() throws Exception {
        // okdownload's provider, which Android creates at process start and Robolectric only on first use
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.ixlalor.membership.com.liulishuo.okdownload");
        // Same start path as MemberActivityTest.open: take the intent from the application's
        // queue, build the activity, then idle until PAGE loads.
        MemberActivity.startActivity(app, new Intent(), PAGE, "com.example.settings");
        activity = Robolectric.buildActivity(MemberActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        webView = (WebView) ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
        StandInServer.idleUntil(() -> PAGE.equals(shadowOf(webView).getLastLoadedUrl()));
        // Taking the interface registered on the web view as JSBridge means the tests call the
        // very instance the page would see.
        bridge = (MemberBridge) shadowOf(webView).getJavascriptInterface("JSBridge");
    }

    /** Runs the main looper until the page has been handed JavaScript that contains part. */
    private String pageGets(String part) throws Exception {
        // String.valueOf turns a not-yet-set script into "null", so contains works before any
        // JavaScript has been evaluated; only the latest script is checked.
        StandInServer.idleUntil(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains(part));
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private void assertPageGets(String part, String expected) throws Exception {
        String js = pageGets(part);
        // Both parts must sit in the same latest script, for example the callback name and the
        // success flag.
        assertTrue(js, js.contains(part) && js.contains(expected));
    }

    private Intent nextStarted() throws Exception {
        // Some calls start through the activity and others through the application, so both queues
        // are watched; the activity's queue is read first.
        StandInServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null
                || shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static String pngBase64() {
        // A 4x4 blue bitmap compressed to PNG gives small, valid image data; NO_WRAP keeps the
        // base64 on one line inside the data URL.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static String event(String method, String params) throws Exception {
        return event(method, params, "onDone");
    }

    private static String event(String method, String params, String callback) throws Exception {
        // params is put in as a string, not a nested object, so any JSON inside it arrives
        // escaped; callbackId is always 7.
        return new JSONObject().put("method", method).put("params", params).put("callback", callback)
                .put("callbackId", "7").toString();
    }

    /** The ACTION_SEND intent inside the chooser the screen started. */
    private Intent sharedIntent() throws Exception {
        Intent intent = nextStarted();
        // Unwraps chooser intents, however deeply nested, down to the wrapped intent, which must
        // then be a plain send.
        while (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        return intent;
    }

    @Test
    public void directCallsAnswerFromTheAppAndTheDevice() throws Exception {
        SPUtils.applyString(app, "account_token", "demo-token-3");
        SPUtils.applyString(app, "user_id", "user-3");
        // These getters read the preference keys set just above.
        assertEquals("user-3", bridge.getUserId());
        assertEquals("demo-token-3", bridge.getAccountToken());
        assertFalse(bridge.isPad());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "860000000000003");
        // Only non-emptiness is checked; the value is not pinned.
        assertFalse(bridge.getDeviceNumber().isEmpty());
        // Answers whether the dispatcher knows a method name.
        assertTrue(bridge.checkMethodExist("downloadFile"));
        assertFalse(bridge.checkMethodExist("noSuchMethod"));

        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(bridge.areNotificationsEnabled());
        // Store detection follows the installed packages: false before the shadow package manager
        // installs the package, true after.
        assertFalse(bridge.isStoreAppInstalled());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.ixlalor.store";
        shadowOf(app.getPackageManager()).installPackage(store);
        assertTrue(bridge.isStoreAppInstalled());
        assertTrue(bridge.isAppInstalled("com.ixlalor.store"));

        ShadowSystemProperties.override("ro.build.display.id", "MemberOS 1.0");
        assertEquals("MemberOS 1.0", bridge.getSystemProperty("ro.build.display.id"));
        assertFalse(bridge.shouldShowDiagnostics());
    }

    @Test
    public void barModeCallsRestyleTheScreen() throws Exception {
        // Each call carries isLight and a hex colour, and the change is applied on the main
        // looper, hence the idle before reading: status bar blue, toolbar red, navigation bar
        // green.
        bridge.setToolBarLightMode("{\"isLight\":false,\"color\":\"#FF0000\"}");
        bridge.setNavigationBarLightMode("{\"isLight\":false,\"color\":\"#00FF00\"}");
        bridge.setStatusBarLightMode("{\"isLight\":false,\"color\":\"#0000FF\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(Color.BLUE, activity.getWindow().getStatusBarColor());
        assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(Color.GREEN, activity.getWindow().getNavigationBarColor());

        bridge.setToolBarLightMode("not json"); // falls back to the default colour
        ShadowLooper.idleMainLooper();
        // Checks only that red was replaced, not which default colour took its place.
        assertTrue(Color.RED != ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
    }

    @Test
    public void directCallsOpenTheirPages() throws Exception {
        // Each call below starts one activity, and nextStarted consumes it, so each assertion sees
        // its own start in order.
        bridge.enableNotifications();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", nextStarted().getAction());

        bridge.openAppStore("com.ixlalor.store");
        assertEquals("market://details?id=com.ixlalor.store", nextStarted().getDataString());

        // The data array entry supplies the intent's action and data.
        bridge.startAppActivity("{\"data\":[{\"action\":\"com.example.OPEN\",\"data\":\"member://x\"}]}");
        Intent started = nextStarted();
        assertEquals("com.example.OPEN", started.getAction());
        assertEquals("member://x", started.getDataString());

        bridge.gotoDiagnostics();
        assertEquals("com.oplus.healthcheck.action.main", nextStarted().getAction());

        bridge.reqAccountInfo("onAccount");
        assertEquals(LoginCommonActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareImageAndShareLinkOpenTheSystemChooser() throws Exception {
        // The link travels as EXTRA_TEXT of a send intent wrapped in a chooser.
        bridge.shareLink("http://127.0.0.1:8787/member/");
        assertEquals("http://127.0.0.1:8787/member/", sharedIntent().getStringExtra(Intent.EXTRA_TEXT));

        bridge.shareImage(pngBase64());
        // The image is written under the cache's shared folder and offered through a content URI;
        // the file named by the URI's last segment must be non-empty.
        Uri image = sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixlalor.membership.member.sdk.provider", image.getAuthority());
        assertTrue(new File(app.getCacheDir(), "shared/" + image.getLastPathSegment()).length() > 0);
    }

    @Test
    public void bindAndUnbindDeviceReachTheMemberServer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "860000000000003");
        SPUtils.applyString(app, "account_token", "demo-token-3");
        // Counts are taken relative to before, because the record for this token may already hold
        // devices from other tests.
        int before = devicesOnServer();
        bridge.bindDevice("memberPage");
        StandInServer.idleUntil(() -> devicesOnServer() > before);
        assertEquals(before + 1, devicesOnServer());

        bridge.unBindDevice("memberPage");
        StandInServer.idleUntil(() -> devicesOnServer() == before);
        assertEquals(before, devicesOnServer());
    }

    private static int devicesOnServer() {
        try {
            // Reads data.devices from the member record; any failure, such as a missing record or
            // key, gives -1.
            return new JSONObject(StandInServer.memberOnServer("demo-token-3")).getJSONObject("data").getJSONArray("devices").length();
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void eventsDispatchByMethodNameAndMistakesComeBackAsErrors() throws Exception {
        JSONObject pad = new JSONObject(bridge.onSyncEvent(event("isPad", "")));
        // A sync reply carries code and data, and data is itself a JSON string, so it is parsed a
        // second time.
        assertEquals("200", pad.getString("code"));
        assertFalse(new JSONObject(pad.getString("data")).getBoolean("isPad"));
        // extra is a string holding more JSON, hence the double escaping; the package used is that
        // of the app under test, which is installed.
        JSONObject exists = new JSONObject(bridge.onSyncEvent(event("checkAppExist",
                "{\"extra\":\"{\\\"data\\\":[{\\\"packageName\\\":\\\"com.ixlalor.membership\\\"}]}\"}")));
        assertTrue(new JSONObject(exists.getString("data")).getBoolean("isExist"));
        JSONObject launch = new JSONObject(bridge.onSyncEvent(event("startCommonActivity",
                "{\"extra\":\"{\\\"data\\\":[{\\\"action\\\":\\\"com.example.COMMON\\\"}]}\"}")));
        assertTrue(new JSONObject(launch.getString("data")).getBoolean("launch"));
        assertEquals("com.example.COMMON", nextStarted().getAction());

        // Each pair names a method and a key its reply data must contain; values depend on the
        // device and are not checked.
        for (String[] id : new String[][] {{"getImei", "imei"}, {"getDeviceGUID", "guid"}, {"getSerialNumber", "serialNumber"},
                {"getRomRegion", "region"}, {"isOneplusOS", "isOneplusOS"}, {"enableGetImei", "enable"}}) {
            assertTrue(id[0], new JSONObject(new JSONObject(bridge.onSyncEvent(event(id[0], ""))).getString("data")).has(id[1]));
        }
        // The async start takes the data array at the top level of params, not inside an extra
        // string.
        bridge.onAsyncEvent(event("startExpectActivity", "{\"data\":[{\"action\":\"com.example.EXPECT\"}]}"));
        assertEquals("com.example.EXPECT", nextStarted().getAction());

        // An unknown method gives code 1001 and unparsable input gives 1000.
        assertEquals("1001", new JSONObject(bridge.onSyncEvent(event("noSuchMethod", ""))).getString("code"));
        assertEquals("1000", new JSONObject(bridge.onSyncEvent("{not json")).getString("code"));
        bridge.onAsyncEvent(event("noSuchMethod", ""));
        // For an unknown async method, the reply calls a JavaScript function named after the
        // method rather than the onDone callback, still with code 1001.
        assertPageGets("noSuchMethod", "javascript:noSuchMethod({");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"code\":\"1001\""));

        bridge.onAsyncEvent(event("startPrivacyActivity", "{\"url\":\"http://127.0.0.1:8787/privacy\"}"));
        assertEquals("http://127.0.0.1:8787/privacy", nextStarted().getStringExtra("privacy_url"));
        bridge.onAsyncEvent(event("startSettingsActivity", ""));
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        bridge.onAsyncEvent(event("reqLogin", ""));
        assertEquals(LoginCommonActivity.class.getName(), nextStarted().getComponent().getClassName());
        SPUtils.applyString(app, "account_token", "demo-token-3");
        bridge.onAsyncEvent(event("forceLogoutAccount", ""));
        // The token is cleared to an empty string; the default x would come back only if the key
        // were removed, so the check tells clearing from removal.
        assertEquals("", SPUtils.getString(app, "account_token", "x"));

        // the business handler's calls go through the same dispatch
        bridge.onSyncEvent(event("onOpenFullScreen", "{\"isFullScreen\":true}"));
        ShadowLooper.idleMainLooper();
        // Full-screen mode hides the toolbar once the looper runs.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        bridge.onSyncEvent(event("startNewWebview", "{\"url\":\"http://127.0.0.1:8787/privacy\"}"));
        ShadowLooper.idleMainLooper();
        // The new page loads in its own web view under freshWeb_container.
        WebView fresh = (WebView) ((ViewGroup) activity.findViewById(R.id.freshWeb_container)).getChildAt(0);
        assertEquals("http://127.0.0.1:8787/privacy", shadowOf(fresh).getLastLoadedUrl());
    }

    @Test
    public void downloadsAndBlobsLandInDownloads() throws Exception {
        // Downloads go to the public downloads directory of the shadowed file system.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowStatFs.registerStats(downloads, 1000, 1000, 1000); // free space okdownload checks for
        bridge.onAsyncEvent(event("downloadFile", "{\"filePath\":\"" + IMAGE + "\",\"fileName\":\"badge.png\"}"));
        // Quotes inside the reply payload are backslash-escaped, so the success flag is matched
        // with the backslashes included.
        assertPageGets("badge.png", "\\\"success\\\":true");
        assertTrue(Files.size(new File(downloads, "badge.png").toPath()) > 0);

        // With an empty file name, the blob is still saved, under a generated name ending in .pdf,
        // and holds the decoded bytes.
        bridge.onAsyncEvent(event("blobDownLoadFile", "{\"blobData\":\"data:application/pdf;base64,"
                + Base64.encodeToString("%PDF-1.4".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\",\"fileName\":\"\"}"));
        assertPageGets(".pdf", "\\\"success\\\":true");
        File[] pdfs = downloads.listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(pdfs[0].toPath()), StandardCharsets.UTF_8));

        // Failure cases: empty params give code 1000 with a parameters message, broken JSON
        // reports a parse error through onDone, and a name that steps into a parent directory is
        // rejected as invalid.
        bridge.onAsyncEvent(event("downloadFile", ""));
        assertPageGets("Parameters are empty", "\"code\":\"1000\"");
        bridge.onAsyncEvent(event("downloadFile", "{broken"));
        assertPageGets("JSON parse error", "javascript:onDone(");
        bridge.onAsyncEvent(event("blobDownLoadFile", "{\"blobData\":\"data:text/plain;base64,QQ==\",\"fileName\":\"../x.txt\"}"));
        assertPageGets("invalid file name", "\"code\":\"1000\"");
    }

    @Test
    public void imagesAreSavedToTheAlbumAndSharedFromTheMenu() throws Exception {
        // The two saves use different callbacks, so each reply can be told apart.
        bridge.onAsyncEvent(event("saveImageToAlbum", "{\"image\":\"" + pngBase64() + "\",\"fileName\":\"card.jpg\"}", "onBase64"));
        assertPageGets("onBase64", "Save successful");
        bridge.onAsyncEvent(event("saveImageToAlbum", "{\"image\":\"" + IMAGE + "\"}", "onUrl"));
        assertPageGets("onUrl", "Save successful");
        List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> inserts =
                shadowOf(app.getContentResolver()).getInsertStatements();
        // Each save inserts a row into the external images table: the first insert carries the
        // given name, and the URL save, given no name, gets badge.png.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals("card.jpg", inserts.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("badge.png", inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));

        int saved = inserts.size();
        bridge.onSyncEvent(event("onSaveImgeSuccess", "{\"type\":\"base64\",\"url\":\"" + pngBase64() + "\"}"));
        // This sync call saves in the background, so the test waits until the insert count passes
        // saved; the new name starts with imageRCC_.
        StandInServer.idleUntil(() -> shadowOf(app.getContentResolver()).getInsertStatements().size() > saved);
        List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> all =
                shadowOf(app.getContentResolver()).getInsertStatements();
        assertTrue(all.get(all.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("imageRCC_"));

        // With no image, the reply is an empty-data error through onDone.
        bridge.onAsyncEvent(event("saveImageToAlbum", "{\"fileName\":\"card.jpg\"}"));
        assertPageGets("Image data is empty", "javascript:onDone(");

        // The shared image is fetched into the cache under h5jsb/images and offered through a
        // different provider authority than shareImage uses.
        bridge.onAsyncEvent(event("showShareDialog", "{\"img\":\"" + IMAGE + "\",\"text\":\"Look\",\"share_type\":2}"));
        Intent send = sharedIntent();
        assertEquals("Look", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixlalor.membership.utilcode.provider", image.getAuthority());
        assertTrue(new File(app.getCacheDir(), "h5jsb/images/badge.png").length() > 0);
    }

    @Test
    public void retryReloadsThePage() throws Exception {
        // The object registered on the web view as Retry; its webViewReload is the call under
        // test.
        OPAuthWebView retry = (OPAuthWebView) shadowOf(webView).getJavascriptInterface("Retry");
        webView.loadUrl("about:blank");
        retry.webViewReload();
        ShadowLooper.idleMainLooper();
        // Checks only that a load replaced about:blank, not which URL was loaded.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), !"about:blank".equals(shadowOf(webView).getLastLoadedUrl()));
    }
}
