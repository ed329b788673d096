/*
 * Drives sign-in end to end under Robolectric against the server that StandInServer runs. App
 * start fetches and stores the gateway domain, and a sign-in request opens LoginCommonActivity.
 * signIn() then plays the login page's script by calling its JSBridge and posting name and
 * password to the gateway. Results are read from the registered IAccountListener, OpAuthHelper,
 * AccountRepository, the account_token preference and the member page's evaluated JavaScript.
 * Other tests cover logout broadcasts and the account-app route that OauthFactory picks from an
 * installed package and a system feature. The gateway client and the registrations outlive each
 * test, so @Before and @After restore them.
 */
package com.ixlalor.membership.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixlalor.accountsdk.config.OPAccountConfig;
import com.ixlalor.accountsdk.data.repository.app.AppRepository;
import com.ixlalor.accountsdk.https.HttpManager;
import com.ixlalor.accountsdk.https.interceptor.OauthInterceptor;
import com.ixlalor.accountsdk.receiver.AccountSDKReceiver;
import com.ixlalor.accountsdk.ui.login.LoginCommonActivity;
import com.ixlalor.accountsdk.ui.login.bridge.LoginBridge;
import com.ixlalor.membership.BuildConfig;
import com.ixlalor.membership.StandInServer;
import com.ixlalor.membership.sdk.data.repository.account.AccountRepository;
import com.ixlalor.membership.sdk.data.repository.account.IAccountListener;
import com.ixlalor.membership.sdk.ui.member.MemberActivity;
import com.ixlalor.membership.sdk.ui.member.bridge.MemberBridge;
import com.ixlalor.membership.sdk.utils.SPUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/** Sign-in through the account SDK and the stand-in account gateway of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The base the gateway answers on; the stored domain, the login and settings URLs and the
     * member page URL are all built from it.
     */
    private static final String SERVER = BuildConfig.ACCOUNT_FULL_BASE_URL;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listener's onLogin; tests poll it to know when a login has arrived.
     */
    private final List<AuthUserInfo> logins = new ArrayList<>();
    private final List<String> logouts = new ArrayList<>();
    /**
     * Registered with the AccountRepository singleton by the tests that watch account events and
     * removed in reset(), so a later test's events do not reach this instance.
     */
    private final IAccountListener listener = new IAccountListener() {
        @Override
        public void loginComplete() {
        }

        @Override
        public void onLogin(String sid, AuthUserInfo userInfo) {
            logins.add(userInfo);
        }

        @Override
        public void onLogout(Context context) {
            logouts.add("logout");
        }

        @Override
        public void refreshToken(String s) {
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.ensureRunning();
    }

    @Before
    public void retriesLeftByEarlierRequests() {
        // the gateway client is kept for the process, with the 401 retries of earlier requests
        // counted, and each app start of a test begins without an access token
        ((OauthInterceptor) ((OkHttpClient) HttpManager.getInstance().mRetrofit.callFactory()).authenticator()).retryCount = 3;
    }

    @After
    public void reset() {
        AccountRepository.getInstance().unregister(listener);
        // The SDK receiver is a singleton registered on the application, so it is unregistered
        // after each test.
        AccountSDKReceiver.getInstance().unregister(app);
    }

    private static String post(String url, String form) throws Exception {
        // A plain form POST with no content type set; writing the body then reading sends the
        // request, and an error status makes getInputStream throw.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Calls the login page's JSBridge as its script does; returns the reply's data. */
    private static String call(LoginBridge bridge, String method, Object params) throws Exception {
        // params goes into the body as a JSON string, not as a nested object; a null value makes
        // JSONObject.put drop the params key entirely.
        JSONObject body = new JSONObject().put("method", method).put("params", params == null ? null : params.toString());
        // Returns only the reply's data field, or an empty string when the reply has none, as
        // optString gives.
        return new JSONObject(bridge.onSyncEvent(body.toString())).optString("data");
    }

    /** The login page the sign-in request opened, once app start has stored the gateway domain. */
    private LoginCommonActivity loginPage() throws InterruptedException {
        // The started intent is taken only after app start has stored the domain.
        StandInServer.idleUntil(() -> !AppRepository.getInstance().localDataSource.getAlitaDomain().isEmpty());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginCommonActivity.class.getName(), started.getComponent().getClassName());
        // The page is built from the very intent the app started, so its extras, such as the URL,
        // are the ones the SDK set.
        return Robolectric.buildActivity(LoginCommonActivity.class, started).setup().get();
    }

    private static WebView webView(LoginCommonActivity page) {
        return page.findViewById(com.ixlalor.accountsdk.R.id.webview);
    }

    /** Signs in as the login page does: the gateway checks name and password, the bridge hands on the token. */
    private String signIn(LoginCommonActivity page, String password) throws Exception {
        LoginBridge bridge = (LoginBridge) shadowOf(webView(page)).getJavascriptInterface("JSBridge");
        // GET_ALITA_DOMAIN answers with JSON whose domain field is the gateway base; the login
        // path is appended to it.
        String domain = new JSONObject(call(bridge, "GET_ALITA_DOMAIN", null)).getString("domain");
        JSONObject reply = new JSONObject(post(domain + "account/sdk/login", "username=ada&password=" + password));
        // A ret of "1" means success. Any other value is reported through SHOW_TOAST with the
        // gateway's errMsg, and null is returned.
        if (!"1".equals(reply.getString("ret"))) {
            call(bridge, "SHOW_TOAST", new JSONObject().put("toast", reply.getString("errMsg")));
            return null;
        }
        // LOGIN_SUCCESS hands the reply's data, which holds the token, to the SDK;
        // FINISH_LOGIN_PAGE then closes the page, which the sign-in test checks with isFinishing.
        call(bridge, "LOGIN_SUCCESS", reply.getJSONObject("data"));
        call(bridge, "FINISH_LOGIN_PAGE", null);
        return reply.getJSONObject("data").getString("token");
    }

    @Test
    public void appStartStoresTheGatewayDomainFromASignedCall() throws Exception {
        StandInServer.idleUntil(() -> !AppRepository.getInstance().localDataSource.getAlitaDomain().isEmpty());
        // The stored value is JSON that holds the domain, while getAlitaDomain returns only the
        // domain itself.
        assertTrue(AppRepository.getInstance().localDataSource.getAlitaDomain().contains("\"domain\":\"" + SERVER + "\""));
        assertEquals(SERVER, AppRepository.getInstance().getAlitaDomain());
        // a domain stored for another region is dropped for the configured one
        AppRepository.getInstance().localDataSource.setAlitaDomain("{\"countryCode\":\"ZZ\",\"domain\":\"http://elsewhere/\"}");
        // A countryCode that differs from the configured one makes getAlitaDomain fall back to
        // SERVER and erase the stored value to an empty string.
        assertEquals(SERVER, AppRepository.getInstance().getAlitaDomain());
        assertEquals("", AppRepository.getInstance().localDataSource.getAlitaDomain());
    }

    @Test
    public void signInThroughTheLoginPageReachesTheMemberCentre() throws Exception {
        MemberActivity.startActivity(app, new Intent(), SERVER + "member/", "com.example.settings");
        // The member screen is built from the intent its static helper started, as the app would
        // open it.
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        AccountRepository.getInstance().register(listener);
        // The test starts signed out, and the refused login below must leave it that way.
        assertFalse(OpAuthHelper.get().isLogin());

        // the member page asks for the account through the bridge the screen installed
        WebView memberPage = (WebView) ((ViewGroup) member.findViewById(com.ixlalor.membership.sdk.R.id.web_container)).getChildAt(0);
        ((MemberBridge) shadowOf(memberPage).getJavascriptInterface("JSBridge")).reqAccountInfo("onAccount");
        LoginCommonActivity page = loginPage();
        // The login page loads the gateway's login URL, built from SERVER.
        assertEquals(SERVER + "account/sdk/login", shadowOf(webView(page)).getLastLoadedUrl());

        // a refused login: the page shows the gateway's message, nobody is signed in
        assertEquals(null, signIn(page, "wrong"));
        // The toast is posted to the main looper, so the looper is drained before the toast text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("wrong name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(OpAuthHelper.get().isLogin());

        String token = signIn(page, "ada-pass");
        // onLogin arrives asynchronously; the wait ends at the first entry, which the asserts
        // below check field by field.
        StandInServer.idleUntil(() -> !logins.isEmpty());
        assertTrue(page.isFinishing());
        assertTrue(logins.get(0).isLogin);
        assertEquals("Ada", logins.get(0).userName);
        assertEquals("u1001", logins.get(0).userId);
        assertEquals(token, logins.get(0).token);
        assertTrue(OpAuthHelper.get().isLogin());
        assertEquals(token, AccountRepository.getInstance().getToken());
        assertEquals(token, SPUtils.getString(app, "account_token", ""));
        // the member centre sends the new token to the member server
        assertEquals(token, member.getAccountToken());
        // and the page's callback gets the account
        StandInServer.idleUntil(() -> String.valueOf(shadowOf(memberPage).getLastEvaluatedJavascript()).startsWith("javascript:onAccount("));
        // The script call carries the account as JSON that includes the token just issued.
        assertTrue(shadowOf(memberPage).getLastEvaluatedJavascript().contains("\"token\":\"" + token + "\""));
        // The member server's record under the new token now names the user, which shows that the
        // member centre sent it.
        assertTrue(StandInServer.memberOnServer(token).contains("\"userName\":\"Ada\""));
    }

    @Test
    public void accountInfoComesFromTheGatewayAndARefusedTokenLeadsToTheLoginPage() throws Exception {
        List<AuthUserInfo> infos = new ArrayList<>();
        // reqSignInAccount opens the login page that loginPage() picks up. Its callback fills
        // infos after sign-in, and the list is then cleared so later indexes start at 0.
        OpAuthHelper.get().reqSignInAccount(infos::add);
        String token = signIn(loginPage(), "ada-pass");
        StandInServer.idleUntil(() -> !infos.isEmpty());
        infos.clear();

        // getAccountInfo asks the gateway with the stored token, and the answer must echo that
        // token and the user name.
        OpAuthHelper.get().getAccountInfo(infos::add);
        StandInServer.idleUntil(() -> !infos.isEmpty());
        assertEquals("Ada", infos.get(0).userName);
        assertEquals(token, infos.get(0).token);

        OpAuthHelper.get().toAccountInfoPage();
        Intent setting = shadowOf(app).getNextStartedActivity();
        // The settings page is the same login activity, started with an EXTRA_URL built from
        // SERVER.
        assertEquals(SERVER + "account/sdk/setting", setting.getStringExtra(LoginCommonActivity.EXTRA_URL));

        // signed in, but the member centre holds no token: a refresh signs in again and stores it
        AccountRepository.getInstance().register(listener);
        AccountRepository.getInstance().refreshToken(app, "", listener);
        StandInServer.idleUntil(() -> !logins.isEmpty());
        assertEquals(token, SPUtils.getString(app, "account_token", ""));

        // the gateway refuses a wrong (or expired) token: signed out, and the account app is told
        AppRepository.getInstance().setAccountToken("acct-wrong");
        // Asking with the refused token signs the helper out, and the callback then gets a second,
        // signed-out entry.
        OpAuthHelper.get().getAccountInfo(infos::add);
        StandInServer.idleUntil(() -> !OpAuthHelper.get().isLogin());
        // Drains the main looper so that sign-out work posted there runs before infos is counted.
        shadowOf(Looper.getMainLooper()).idle();
        StandInServer.idleUntil(() -> infos.size() == 2);
        assertFalse(infos.get(1).isLogin);
        assertEquals("", OpAuthHelper.get().getToken());
        // The account app is told of the failure by a started service with this action, found
        // among all services started so far.
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(service -> "com.ixlalor.account.authentication.failure".equals(service.getAction())));
    }

    private OPAccountConfig config() {
        // The client id, secret and signing key come from BuildConfig, and both base URLs point at
        // SERVER so that all SDK traffic goes to the gateway these tests run.
        return new OPAccountConfig.Builder(app).clientId(BuildConfig.CLIENT_ID).clientSecret(BuildConfig.CLIENT_SECRET)
                .privateKey(BuildConfig.API_SIGN_PRIVATE_KEY).fullBaseUrl(SERVER).fullWebUrl(SERVER).build();
    }

    /**
     * Installs a package under the account app's name with the given versionCode and turns on a
     * system feature. Together these decide which account route the SDK takes in the last two
     * tests.
     */
    private void installAccountApp(int versionCode, String feature) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.ixlalor.account";
        info.versionCode = versionCode;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
    }

    @Test
    public void eachLogoutBroadcastLogsOut() throws Exception {
        AccountRepository.getInstance().register(listener);
        for (String action : new String[] {"com.heytap.usercenter.account_logout", "com.oppo.usercenter.account_logout",
                "oppo.intent.action.usercenter.ACCOUNT_LOGOUT"}) {
            // The token is stored again in each round so that each action is shown to clear it on
            // its own.
            SPUtils.applyString(app, "account_token", "demo-token-1");
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            // The action serves as the assertion message and names the broadcast that failed; the
            // default "x" tells a missing key apart from an empty value.
            assertEquals(action, "", SPUtils.getString(app, "account_token", "x"));
        }
        assertEquals(3, logouts.size());
        // An unrelated action must not log out, so the count stays at 3.
        app.sendBroadcast(new Intent("com.example.other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, logouts.size());

        // where the account app is used, the account SDK hears its logout broadcast
        installAccountApp(1002, "com.ixlalor.mobilephone");
        // After initAccountSDK, with the account app installed, the SDK's receiver reacts to the
        // logout broadcast; reset() unregisters it.
        OpAuthHelper.get().initAccountSDK(config());
        AppRepository.getInstance().setAccountToken("demo-token-1");
        assertTrue(OpAuthHelper.get().isLogin());
        app.sendBroadcast(new Intent(AccountSDKReceiver.ACCOUNT_ACTION_LOGOUT));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(OpAuthHelper.get().isLogin());
    }

    @Test
    public void usercenterRouteSignsInThroughTheAccountApp() throws Exception {
        installAccountApp(82800, "com.ixlalor.software.overseas");
        AccountAuth auth = OauthFactory.INSTANCE.createOauth();
        // Version 82800 together with this feature must make OauthFactory return the class checked
        // here.
        assertTrue(auth instanceof NewOnePlusAuth);
        auth.initAccountSDK(config());
        assertFalse(auth.isLogin());
        assertEquals("", auth.getToken());

        // no account yet: the account app's login screen opens, and its login broadcast answers
        shadowOf(AccountManager.get(app)).addAuthenticator("com.ixlalor.account");
        List<AuthUserInfo> infos = new ArrayList<>();
        // The device has no account yet, so the request opens the account app's login instead of
        // answering, and infos stays empty until the broadcast.
        auth.reqSignInAccount(infos::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(infos.isEmpty());
        // A login broadcast without extra_user_entity counts as not signed in and carries
        // resultCode 30001004.
        app.sendBroadcast(new Intent("com.onplus.account.oplus.login.broadcast"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(infos.get(0).isLogin);
        assertEquals("30001004", infos.get(0).resultCode);

        auth.reqSignInAccount(infos::add);
        shadowOf(Looper.getMainLooper()).idle();
        // An entity whose result is 30001001 and that has an authToken gives the callback a
        // signed-in user holding that token.
        app.sendBroadcast(new Intent("com.onplus.account.oplus.login.broadcast").putExtra("extra_user_entity",
                "{\"result\":30001001,\"resultMsg\":\"success\",\"username\":\"Ada\",\"authToken\":\"demo-token-1\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(infos.get(1).isLogin);
        assertEquals("demo-token-1", infos.get(1).token);

        // the account app's account: signed in, with its token and user
        Account account = new Account("Ada", "com.ixlalor.account");
        shadowOf(AccountManager.get(app)).addAccount(account);
        // Once the account holds a token, isLogin and getToken read it from AccountManager, and
        // the ssoid user data becomes userId.
        AccountManager.get(app).setAuthToken(account, "com.ixlalor.account", "demo-token-2");
        AccountManager.get(app).setUserData(account, "ssoid", "u1002");
        assertTrue(auth.isLogin());
        assertEquals("demo-token-2", auth.getToken());
        auth.getAccountInfo(infos::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("u1002", infos.get(2).userId);
        assertEquals("demo-token-2", infos.get(2).token);
    }
}
