/*
 * Exercises RNLeadingPageActivity under Robolectric. The page is built from its own intent, and
 * the ReactRootView is taken as the first child of the content view. The AppNativeModule that JS
 * would call is then fetched by name from that view's current React context. Most module methods
 * reply through a JS Callback, which result() captures so each test can compare the first value
 * handed back. Tests change static state (the privacy flag, the FCM token and the repository's
 * component name), so reset() and a finally block put it back for later tests.
 */
package com.ixlalor.membership.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.ixlalor.membership.StandInServer;
import com.ixlalor.membership.data.AppRepository;
import com.ixlalor.membership.data.request.CommonUtils;
import com.ixlalor.membership.data.storge.pref.PrefUtils;
import com.ixlalor.membership.message.MessageHelper;
import com.ixlalor.membership.sdk.ui.privacy.PrivacyActivity;
import com.ixlalor.membership.sdk.utils.PrivacyAgreementUtil;
import com.ixlalor.membership.sdk.utils.SPUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.Consumer;

/** The React Native leading page, started by its intent, and the native module its host creates for JS. */
@RunWith(RobolectricTestRunner.class)
public class RNLeadingPageActivityTest {

    /**
     * An empty ReadableArray for reflective calls that pass no arguments.
     */
    private static final ReadableArray NO_ARGS = Arguments.fromJavaArgs(new Object[0]);

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(), so a test that checks started intents, results or finishing must call open()
     * or module() first.
     */
    private RNLeadingPageActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.ensureRunning();
    }

    private ReactRootView open() {
        // Robolectric leaves it unset; a device always has one, and SoLoader looks there
        app.getApplicationInfo().nativeLibraryDir = app.getApplicationInfo().dataDir;
        activity = Robolectric.buildActivity(RNLeadingPageActivity.class, new Intent(app, RNLeadingPageActivity.class))
                .setup().get();
        // Assumes the root view is the first child of android.R.id.content; any other layout makes
        // this cast fail.
        return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The module as JS reaches it: by its name, from the host that started the page. */
    private AppNativeModule module() {
        // Goes through open(), so each call builds a new activity and replaces the activity field.
        return (AppNativeModule) open().getReactInstanceManager().getCurrentReactContext().getNativeModule("AppNativeModule");
    }

    /** What the method hands to its JS callback, or null when it never calls it. */
    private static Object result(Consumer<Callback> method) {
        // A one-slot array, because a lambda may only assign to an element of an effectively final
        // local; it stays null when the callback is never invoked.
        Object[][] args = {null};
        method.accept(values -> args[0] = values);
        // Only the first callback argument is returned: a callback invoked with ("x", "y") yields
        // "x". A null return cannot tell a null value from no call at all.
        return args[0] == null ? null : args[0][0];
    }

    private static String biz(Object params) {
        // Reads the biz_content entry of a params map as a string, so the tests can look for JSON
        // fragments in it.
        return (String) ((WritableNativeMap) params).toHashMap().get("biz_content");
    }

    /** Static state the tests change, as it was for the tests that follow. */
    @After
    public void reset() {
        // Without this, the privacy flag and the FCM token set in termsPrivacyPushTokenAndFinish
        // would carry into later tests in the same process.
        ReflectionHelpers.setStaticField(PrivacyAgreementUtil.class, "isPrivacyAgreed", false);
        ReflectionHelpers.setField(MessageHelper.get(), "fcmToken", "");
    }

    @Test
    public void hostsTheNamedComponentOnlineAndOfflineAndBackFinishes() {
        assertEquals("OnePlusMembershipReactNative", open().getJSModuleName());
        // Back is routed through the dispatcher, as the system would route it, and must finish the
        // page.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the host must still come up and expose the module, which covers
        // the offline path.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(module() != null);
    }

    @Test
    public void theModuleTheBootSwitchNamedIsHostedFromItsCachedBundle() throws Exception {
        // Before naming the component, the test prepares the bundle file under
        // cacheDir/rn/<name>/index.android.bundle and the <name>_completed preference set to true.
        String name = "leading_0123456789abcdef0123456789abcdef";
        File bundle = new File(app.getCacheDir(), "rn/" + name + "/index.android.bundle");
        bundle.getParentFile().mkdirs();
        Files.write(bundle.toPath(), "// bundle".getBytes(StandardCharsets.UTF_8));
        PrefUtils.commitBoolean(app, name + "_completed", true);
        AppRepository.getInstance().rnComponentName = name;
        try {
            assertTrue(module() != null);
        } finally {
            // Cleared in finally so that a failed assertion does not leave later tests hosting
            // this bundle.
            AppRepository.getInstance().rnComponentName = "";
        }
    }

    @Test
    public void theAccountAppsResultReachesTheJsCallback() {
        AppNativeModule module = module();
        Object[][] args = {null};
        // The callback is kept directly because it fires only later, when the started activity
        // returns its result.
        module.startLaunchAccountFromBoot(7, values -> args[0] = values);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.usercenter.action.activity.FROM_BOOT", started.intent.getAction());
        assertEquals(7, started.requestCode);

        // Delivering a result for the same intent must pass the notifyResult extra, unchanged, to
        // the waiting callback.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("notifyResult", "{\"result\":50001001}"));
        assertEquals("{\"result\":50001001}", args[0][0]);
    }

    @Test
    public void requestParamsForTheJsSide() {
        AppNativeModule module = module();
        Object cloudSwitch = result(module::getCloudSwitchParams);
        assertEquals("member.switch.detail", ((WritableNativeMap) cloudSwitch).toHashMap().get("method"));
        // The cloud switch request is expected to carry type boot inside its biz_content JSON.
        assertTrue(biz(cloudSwitch).contains("\"type\":\"boot\""));
        Object leading = result(module::getLeadingParams);
        assertEquals("member.app.config.setupwizard", ((WritableNativeMap) leading).toHashMap().get("method"));
        assertTrue(biz(result(module::getNotBindParams)).contains("\"fcmToken\""));
        assertTrue(biz(result(module::getBindDeviceParams)).contains("\"bindChannel\":\"SetUp\""));
    }

    @Test
    public void deviceAndAppValues() {
        AppNativeModule module = module();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Gives the active network the internet capability so that isNetworkConnected has
        // something to find.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        // getUrl prefixes the path with CommonUtils.getNewNativeStr(), so for "rn/page" the result
        // is that base followed by "rn/page".
        assertEquals(CommonUtils.getNewNativeStr() + "rn/page", result(cb -> module.getUrl("rn/page", cb)));
        assertEquals(Build.VERSION.SDK_INT, result(module::getBuildVersionCode));
        assertEquals(false, result(module::isNa));
        assertEquals(true, result(module::isNetworkConnected));
        // Only the types are checked, because the values depend on the emulated display and
        // settings.
        assertTrue(result(module::getNavigationBarHeight) instanceof Integer);
        assertTrue(result(module::isGestureNavigationEnabled) instanceof Boolean);
        assertEquals(MessageHelper.get().getFcmToken(), result(module::getFcmToken));
        Map<String, Object> constants = module.getConstants();
        // PHONE_REGION need only be present as a key and may map to null, while
        // SIMPLE_LANGUAGE_CODE must have a value.
        assertTrue(constants.containsKey("PHONE_REGION") && constants.get("SIMPLE_LANGUAGE_CODE") != null);
    }

    @Test
    public void reflectionBridgeOnRealAndMissingClasses() {
        AppNativeModule module = module();
        // Classes are named by their binary name, so a nested class is written with $, as in
        // android.os.Build$VERSION.
        assertEquals(Build.VERSION.SDK_INT, result(cb -> module.invokeNativeStaticField("android.os.Build$VERSION", "SDK_INT", cb)));
        assertEquals(System.lineSeparator(), result(cb -> module.invokeNativeStaticMethod("java.lang.System", "lineSeparator", NO_ARGS, cb)));
        // a context can't cross the bridge: JS gets a key that later calls hand back
        String context = (String) result(module::getCurrentReactContext);
        // The key resolves back to the context, and calling getPackageName as declared on
        // ContextWrapper must give the app's package.
        assertEquals(app.getPackageName(), result(cb -> module.invokeNativeMethod(context, "android.content.ContextWrapper", "getPackageName", NO_ARGS, cb)));
        // A field that holds an object also comes back as a key, here for the wrapped base
        // context, and that key works as a receiver too.
        String base = (String) result(cb -> module.invokeNativeField(context, "android.content.ContextWrapper", "mBase", cb));
        assertEquals(app.getPackageName(), result(cb -> module.invokeNativeMethod(base, "android.content.ContextWrapper", "getPackageName", NO_ARGS, cb)));
        // arguments from JS reach the method one by one
        assertEquals("ab", result(cb -> module.invokeNativeMethod("a", "java.lang.String", "concat", Arguments.fromJavaArgs(new Object[]{"b"}), cb)));

        // An unknown class must reach the callback as null, or not reach it at all, with no
        // exception escaping into the test, for static and instance lookups alike.
        assertNull(result(cb -> module.invokeNativeStaticMethod("com.example.Missing", "run", NO_ARGS, cb)));
        assertNull(result(cb -> module.invokeNativeField(context, "com.example.Missing", "field", cb)));
    }

    @Test
    public void termsPrivacyPushTokenAndFinish() throws Exception {
        // signed in, on a device whose IMEI the app may read
        AppRepository.getInstance().setAccountToken("demo-token-1");
        // The permission and the IMEI are in place before the page is opened.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "860000000000013");
        // A known FCM token is set directly in MessageHelper; reset() clears it afterwards.
        ReflectionHelpers.setField(MessageHelper.get(), "fcmToken", "fcm-token-rn");
        AppNativeModule module = module();

        module.startPrivacyActivity("http://127.0.0.1:8787/privacy", "Terms");
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        // Only the class of the started activity is checked, not the URL or the title handed to
        // it.
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());

        module.agreeTerms();
        assertTrue(SPUtils.getBoolean(app, "is_privacy_agreed", false));
        // A snapshot of the member record the server keeps for this token; the wait ends as soon
        // as updateFCMToken has changed it.
        String before = StandInServer.memberOnServer("demo-token-1");
        module.updateFCMToken();
        StandInServer.idleUntil(() -> !before.equals(StandInServer.memberOnServer("demo-token-1")));
        assertNotEquals(before, StandInServer.memberOnServer("demo-token-1"));

        // Must both set 10021 as the activity result and finish the page.
        module.finishAndResult(10021);
        assertTrue(activity.isFinishing());
        assertEquals(10021, shadowOf(activity).getResultCode());
    }
}
