/*
 * Hosts the membership web experience in an activity. It reads the start URL and account token
 * from the launching intent or saved state, waits for privacy consent when required, syncs the
 * token into WebView cookies and then loads the page. Web views are kept as a stack in
 * freshWebViewList, with mWebView at the bottom and pages opened by businessProcessing layered in
 * freshWebLayout; back handling pops that stack before it leaves the activity. The presenter
 * supplies the JavaScript bridges and network calls, and the activity answers through
 * MemberContract.View callbacks, posting bridge-originated UI work to the main thread through
 * mainHandler. Login and logout events from AccountRepository resync the cookie and reload the
 * page, while the notification permission prompt and a cached push-guide dialog are coordinated
 * through NotificationHelper.
 */
package com.ixlalor.membership.sdk.ui.member;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.ixlalor.membership.sdk.R;
import com.ixlalor.membership.sdk.base.BaseActivity;
import com.ixlalor.membership.sdk.base.bridge.ScriptRequestBody;
import com.ixlalor.membership.sdk.base.bridge.ScriptResponseBody;
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy;
import com.ixlalor.membership.sdk.data.bean.EaCustomMessageBean;
import com.ixlalor.membership.sdk.data.repository.account.AccountRepository;
import com.ixlalor.membership.sdk.data.repository.account.IAccountListener;
import com.ixlalor.membership.sdk.data.repository.member.MemberRepository;
import com.ixlalor.membership.sdk.dialog.EACustomMessageDialog;
import com.ixlalor.membership.sdk.dialog.PrivacyAgreementDialog;
import com.ixlalor.membership.sdk.helper.NotificationHelper;
import com.ixlalor.membership.sdk.login.AuthUserInfo;
import com.ixlalor.membership.sdk.obus.OBusHelper;
import com.ixlalor.membership.sdk.obus.OBusReportUtil;
import com.ixlalor.membership.sdk.permission.PermissionHelper;
import com.ixlalor.membership.sdk.permission.PermissionInterface;
import com.ixlalor.membership.sdk.utils.BarUtils;
import com.ixlalor.membership.sdk.utils.DataAnalysisUtils;
import com.ixlalor.membership.sdk.utils.DeviceUtils;
import com.ixlalor.membership.sdk.utils.FirebaseAnalyticsHelper;
import com.ixlalor.membership.sdk.utils.LogUtils;
import com.ixlalor.membership.sdk.utils.NetWorkUtils;
import com.ixlalor.membership.sdk.utils.OtherUtils;
import com.ixlalor.membership.sdk.utils.PrivacyAgreementUtil;
import com.ixlalor.membership.sdk.utils.RomUtils;
import com.ixlalor.membership.sdk.utils.SPUtils;
import com.ixlalor.membership.sdk.utils.SplitUtils;
import com.ixlalor.membership.sdk.utils.StatusBarDefaultColorUtil;
import com.ixlalor.membership.sdk.utils.StdIDUtils;
import com.ixlalor.membership.sdk.utils.SystemUIUtils;
import com.ixlalor.membership.sdk.utils.ThreadUtils;
import com.ixlalor.membership.sdk.utils.WebViewHelper;
import com.ixlalor.membership.sdk.view.OPAuthWebView;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Plays several roles at once: the presenter's view, the page callback for every OPAuthWebView it
 * creates, the PermissionInterface for the phone-state request, and an account listener registered
 * with AccountRepository.
 */
public class MemberActivity extends BaseActivity<MemberContract.Presenter> implements View.OnClickListener, PermissionInterface, OPAuthWebView.onPageCallback, MemberContract.View, IAccountListener {
    /**
     * Used as the request code for the POST_NOTIFICATIONS runtime request in verify, and matched
     * again in both onRequestPermissionsResult and onActivityResult.
     */
    public static final int NOTIFICATION_REQUEST_CODE = 1009;
    private static final String TAG = "MemberActivity";
    /**
     * Static, so it is shared by every instance in the process. It is set on the first
     * requestNotificationPermission call and cleared in onDestroy, so the delayed prompts
     * scheduled by initData and loginComplete lead to at most one request per activity lifetime.
     */
    private static boolean IS_SHOW_DIALOG = false;
    private ViewGroup mWebLayout;
    private ViewGroup mNoNetWorkLayout;
    private TextView mRefreshLayout;
    private ProgressBar mProgressBar;
    private TextView mActivityTitle;
    private String mAccountToken;
    private String mUrl;
    private Context mContext;
    private OPAuthWebView mWebView;
    /**
     * Top of the web view stack: after businessProcessing it is the newest view, and after a pop
     * it is reset to the last list element, which is mWebView once only one view remains.
     */
    private OPAuthWebView freshWebView;
    private ViewGroup freshWebLayout;
    private PermissionHelper mPermissionHelper;
    /**
     * mWebView is added first by initWebView(mWebView, mWebLayout), so index 0 is the main page,
     * and a size of 1 or less means no overlay page is open.
     */
    private List<OPAuthWebView> freshWebViewList;
    /**
     * Name of the JavaScript function passed to the last requestPermission call; the three
     * permission result callbacks answer through it.
     */
    private String jsCallBackMethod = null;
    /**
     * Bound to the main looper so that bridge callbacks arriving on other threads can touch views
     * and evaluate JavaScript.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Collects the cookie-sync subscriptions so that onDestroy can cancel any still running.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ViewGroup mToolBar;
    private AppCompatImageView statusBar;
    private AppCompatImageView navigationBar;
    /**
     * Holds only the most recently started in or out animation; each call replaces it.
     */
    private AnimatorSet animationSet;

    private PrivacyAgreementDialog mPrivacyDialog;
    //推送相关
    private final Boolean showStatusBar = true;
    private EACustomMessageDialog messageDialog;
    /**
     * Time at which verify issued the notification permission request, used to measure how quickly
     * a denial comes back. It stays 0 until verify requests.
     */
    private Long sRequestTime = 0L;
    /**
     * Set when a denial is judged permanent in onRequestPermissionsResult and cleared in
     * onDestroy.
     */
    private boolean isReadyShowPush = false;

    /**
     * True while a logged-in showCustomPushDialog call waits for the network because the cache had
     * no guide config; notificationData consumes it.
     */
    private boolean mPendingShowFromNetwork = false;
    /**
     * Set by notificationData just before it shows the dialog from freshly fetched data, so
     * showCustomPushDialog skips an immediate second fetch and clears the flag.
     */
    private boolean mJustLoadedFromNetwork = false;

    /**
     * Starts the activity with an explicit token and start URL. NEW_TASK is added when the context
     * is not an activity, because starting an activity from such a context needs it.
     */
    public static void startActivity(Context context, String token, int theme, String baseUrl, boolean supportHorizontalScreen) {
        Intent intent = new Intent(context, MemberActivity.class);
        intent.putExtra("account_token", token);
        intent.putExtra("theme_mode", theme);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("supportHorizontalScreen", supportHorizontalScreen);

        if (!OtherUtils.isActivity(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Starts the activity wrapping another intent. No token extra is set, so handleIntent falls
     * back to the stored token, and the wrapped intent replaces getIntent so its action is what
     * mustRefreshToken checks.
     */
    public static void startActivity(Context context, Intent intent, String baseUrl, String channel) {
        Intent oIntent = new Intent(context, MemberActivity.class);
        oIntent.putExtra("original_intent", intent);
        oIntent.putExtra("baseUrl", baseUrl);
        oIntent.putExtra("start_member_ship_channel", channel);

        if (!OtherUtils.isActivity(context)) {
            oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(oIntent);
    }

    @NonNull
    @Override
    public MemberContract.Presenter createPresenter() {
        // The presenter is built with this view and the shared MemberRepository instance.
        return new MemberPresenter(this, MemberRepository.getInstance());
    }

    /**
     * The intent token wins over the stored one only when non-empty: stored "abc" and extra ""
     * gives "abc", while extra "xyz" gives "xyz". Any exception is logged and swallowed, which can
     * leave mContext and mPermissionHelper unset.
     */
    @Override
    public void handleIntent(@Nullable Intent intent, @Nullable Bundle savedInstanceState) {
        try {
            if (intent != null) {
                mUrl = intent.getStringExtra("baseUrl");
                mAccountToken = SPUtils.getString(this, "account_token", "");
                String token = intent.getStringExtra("account_token");
                if (!TextUtils.isEmpty(token)) {
                    mAccountToken = token;
                }
                // Stores the launch channel for getPackageFrom; the first startActivity variant
                // sets no channel extra.
                SPUtils.applyString(this, "start_member_ship_channel", intent.getStringExtra("start_member_ship_channel"));
                boolean supportHorizontalScreen = intent.getBooleanExtra("supportHorizontalScreen", false);
                // Landscape is allowed only when the caller asked for it; otherwise the activity
                // is locked to portrait.
                setRequestedOrientation(supportHorizontalScreen ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Intent oriIntent = intent.getParcelableExtra("original_intent");
                if (oriIntent != null) {
                    // Replaces the activity intent so later getIntent calls, such as the action
                    // check in mustRefreshToken, see the caller's original intent.
                    this.setIntent(oriIntent);
                }
            }
            if (savedInstanceState != null) {
                // On recreation the saved URL overrides whatever the intent carried.
                mUrl = savedInstanceState.getString("baseUrl");
            }
            mContext = this;
            mPermissionHelper = new PermissionHelper(this, this);
            // Registration makes onLogin and onLogout reach this instance; onDestroy unregisters
            // it.
            AccountRepository.getInstance().register(this);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }


    @Override
    public int contentViewId() {
        return R.layout.activity_membership_main;
    }

    /**
     * Runs either right away from initView or after the privacy dialog is accepted.
     * freshWebViewList must exist before the two-argument initWebView is called, because that
     * method appends every new view to it.
     */
    private void initWebView() {
        StdIDUtils.INSTANCE.init(this);
        freshWebViewList = new ArrayList<>();
        mToolBar = findViewById(R.id.toolbar);
        statusBar = findViewById(R.id.status_bar);
        navigationBar= findViewById(R.id.navigation_bar);
        mActivityTitle = findViewById(R.id.tv_title);
        mNoNetWorkLayout = findViewById(R.id.no_network_layout);
        mRefreshLayout = findViewById(R.id.action_no_connection_refresh);
        mRefreshLayout.setOnClickListener(this);
        freshWebLayout = findViewById(R.id.freshWeb_container);
        mProgressBar = findViewById(R.id.web_progress_bar);
        mWebLayout = findViewById(R.id.web_container);
        ImageView mBackTV = findViewById(R.id.iv_member_back);
        mBackTV.setContentDescription("Return to previous page");
        mBackTV.setOnClickListener(this);

        // The main web view is created and pushed first, so it stays at index 0 of
        // freshWebViewList.
        mWebView = new OPAuthWebView(this);
        initWebView(mWebView, mWebLayout);
        // Applies the non-light variant of toolbar, status bar and navigation bar colors.
        setLightMode(false);
        if (mustRefreshToken()) {
            // The refresh runs on a background thread while loadAfterSyncCookie proceeds with the
            // current token; a new token arrives later through refreshToken(String), which syncs
            // the cookie without reloading.
            refreshToken();
        }

        loadAfterSyncCookie(mWebView, mAccountToken);
        String region = RomUtils.getOnePlusPhoneRegion();
        // An empty region is reported together with the OS version and model, but loading
        // continues regardless.
        if (TextUtils.isEmpty(region)) {
            HashMap<String, String> mHashMap = new HashMap<>();
            mHashMap.put("error_message", "getRegion_is_null" + DeviceUtils.getOSVersion());
            mHashMap.put("phone_model", DeviceUtils.getPhoneModel());
            mHashMap.put("android_version", Build.VERSION.RELEASE);
            OBusHelper.INSTANCE.onEvent("system_property_error_other_property_error", mHashMap);
        }
        LogUtils.e(true, "sys_region:" + region);
        Bundle eventParams = new Bundle();
        eventParams.putString("os_version", Build.VERSION.RELEASE);
        eventParams.putString("model", DeviceUtils.getPhoneModel());
        eventParams.putInt("version_code", DeviceUtils.getAppVersionCode(OPMemberConfigProxy.context().getPackageName()));
        // Reports 1 when a token is present and 0 otherwise.
        eventParams.putInt("is_login", !TextUtils.isEmpty(mAccountToken) ? 1 : 0);
        FirebaseAnalyticsHelper.INSTANCE.onEvent(OPMemberConfigProxy.context(), "user_evoke_app", eventParams);

        reportUrlEvent();
    }


    @Override
    public void refreshToken(String token) {
        if (presenter != null) {
            mAccountToken = token;
            presenter.syncCookie(token);
        }
    }

    @Override
    @Nullable
    public String getAccountToken() {
        return mAccountToken;
    }

    @NotNull
    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getPackageFrom() {
        // Returns the channel saved in handleIntent, falling back to this app's package name.
        return SPUtils.getString(this, "start_member_ship_channel", getPackageName());
    }

    @Override
    public void showDialog() {
        showPushDialog();
    }

    private void refreshToken() {
        // The repository call is made off the main thread and receives this activity as both
        // context and listener.
        ThreadUtils.postOnBackgroundThread(() -> {
            AccountRepository.getInstance().refreshToken(MemberActivity.this, mAccountToken, MemberActivity.this);
        });
    }

    /**
     * Prefetches guide data only when nothing is cached and notifications are still off; it is
     * triggered after a denial judged permanent.
     */
    private void initPushData() {
        EaCustomMessageBean messageBean = NotificationHelper.INSTANCE.getPushNotificationDataCache(this);
        if (messageBean == null && !NotificationHelper.INSTANCE.isOpenNotifications(this)) {
            LogUtils.d(TAG, "首次请求接口 缓存数据 ");
            getPushNotificationData();
        }
    }

    /**
     * Decides whether to show the push-guide dialog and refreshes the cached guide data in most
     * branches, so the next decision uses fresh data.
     */
    private void showCustomPushDialog() {
        if (NotificationHelper.INSTANCE.isOpenNotifications(this)) {
            return;
        }

        // While a dialog is already visible, nothing new is shown; only the cache is refreshed.
        if (messageDialog != null && messageDialog.isShowing()) {
            getPushNotificationData();
            return;
        }

        EaCustomMessageBean customMessageBean = NotificationHelper.INSTANCE.getPushNotificationDataCache(this);

        // Logged-in users skip the gap rules. Trace with an empty cache: mPendingShowFromNetwork
        // is set and data is fetched, then notificationData sets mJustLoadedFromNetwork and calls
        // back here, the dialog is shown, and the flag is cleared instead of starting another
        // fetch.
        if (!TextUtils.isEmpty(mAccountToken)) {
            if (customMessageBean == null || customMessageBean.getGuideConfig() == null) {
                mPendingShowFromNetwork = true;
                getPushNotificationData();
            } else {
                if (showPushDialogInternal(customMessageBean)) {
                    if (!mJustLoadedFromNetwork) {
                        getPushNotificationData();
                    } else {
                        mJustLoadedFromNetwork = false;
                    }
                }
            }
            return;
        }

        // Logged-out with no usable cache: fetch now, and the dialog can appear on a later call.
        if (customMessageBean == null || customMessageBean.getGuideConfig() == null) {
            getPushNotificationData();
            return;
        }

        // Logged-out gating: a null gap means show only once ever; a positive gap requires either
        // no recorded show time or isShowDialog to allow it; a gap of 0 or less always allows
        // showing.
        int nextShowDay = -1;
        if(customMessageBean.getGuideConfig().getShowGapDay()==null){
            if(NotificationHelper.INSTANCE.hasShownOnceNoLogin(this)) {
                getPushNotificationData();
                return;
            }
        }else{
            nextShowDay = customMessageBean.getGuideConfig().getShowGapDay();

            if (nextShowDay > 0) {
                long showPushDialogTime = NotificationHelper.INSTANCE.getShowPushDialogTime(this);
                if (showPushDialogTime != 0 && !NotificationHelper.INSTANCE.isShowDialog(nextShowDay, showPushDialogTime)) {
                    getPushNotificationData();
                    return;
                }
            }
        }

        // After a successful show with no gap configured, the once-only marker is set so the
        // null-gap branch blocks later shows, then the cache is refreshed.
        if (showPushDialogInternal(customMessageBean)) {
            if (customMessageBean.getGuideConfig() == null || customMessageBean.getGuideConfig().getShowGapDay() == null) {
                NotificationHelper.INSTANCE.setHasShownOnceNoLogin(this, true);
            }
            getPushNotificationData();
        }
    }

    private void getPushNotificationData() {
        // Requests guide data for the member home scene; the result comes back through
        // notificationData.
        presenter.getNotificationData("MEMBER_HOME");
    }

    private void showPushDialog() {
        mainHandler.post(() -> showCustomPushDialog());
    }

    /**
     * Returns false without showing when the activity is finishing or destroyed. On success it
     * records the show time that the gap check in showCustomPushDialog reads.
     */
    private boolean showPushDialogInternal(EaCustomMessageBean customMessageBean) {
        if (!canShowPushDialog()) {
            LogUtils.d(TAG, "showCustomPushDialog cancel because activity is finishing or destroyed.");
            return false;
        }
        messageDialog = new EACustomMessageDialog(this, customMessageBean, presenter);
        messageDialog.show();
        NotificationHelper.INSTANCE.setShowPushDialogTime(this, System.currentTimeMillis());
        return true;
    }

    private boolean canShowPushDialog() {
        if (isFinishing()) {
            return false;
        }
        return !isDestroyed();
    }


    @Override
    public void onShowError() {
        if (mNoNetWorkLayout != null) {
            mNoNetWorkLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getOnBackPressedDispatcher().addCallback(this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        if (mWebView != null) {
                            // With only the main page open, back first walks the main web view's
                            // history and finishes the activity with the close animation only when
                            // there is none left.
                            if (webViewListFlag()) {
                                if (!mWebView.onBackPressed(MemberActivity.this)) {
                                    MemberActivity.this.finish();
                                    overridePendingTransition(R.anim.activity_close_enter,
                                            R.anim.activity_close_exit);
                                }
                            } else {
                                // The top overlay first gets to go back within its own history;
                                // only when it cannot is it popped.
                                if (freshWebView.onBackPressed(MemberActivity.this)) return;
                                // Pops the top view: it is removed from the layout, destroyed and
                                // dropped from the list, and the new last element becomes
                                // freshWebView. With views [main, A], popping A leaves [main] and
                                // freshWebView becomes mWebView.
                                OPAuthWebView closedWebView = freshWebViewList.get(freshWebViewList.size() - 1);
                                freshWebLayout.removeView(closedWebView);
                                closedWebView.destroy();
                                freshWebViewList.remove(freshWebViewList.size() - 1);
                                freshWebView = freshWebViewList.get(freshWebViewList.size() - 1);
                                // Once back at the main page, the overlay container is hidden, the
                                // default title restored, and either the main page or the offline
                                // layout animates back in, depending on connectivity.
                                if (webViewListFlag()) {
                                    freshWebLayout.setVisibility(View.GONE);
                                    mActivityTitle.setText(R.string.red_cable_club);
                                    mProgressBar.setVisibility(View.GONE);
                                    if (NetWorkUtils.isNetworkConnected(mContext)) {
                                        mWebLayout.setVisibility(View.VISIBLE);
                                        mNoNetWorkLayout.setVisibility(View.GONE);
                                        setOutAnimationSet(mWebLayout);
                                    } else {
                                        mWebLayout.setVisibility(View.GONE);
                                        mNoNetWorkLayout.setVisibility(View.VISIBLE);
                                        setOutAnimationSet(mNoNetWorkLayout);
                                    }
                                }
                            }
                        }
                    }
                });

        // The window starts hidden only when no token refresh is needed, which is the pad launch
        // with the main-page action.
        if (!mustRefreshToken()) {
            hideAnim();
        }
    }

    /**
     * Makes the whole window transparent for 500 ms and then fully opaque.
     */
    private void hideAnim() {
        View decorView = getWindow().getDecorView();
        decorView.setAlpha(0.0f);
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.setAlpha(1.0f);
            }
        }, 500);
    }

    /**
     * False only when the device is a pad and the intent action equals the main-page action. A
     * phone always gets true, and so does a pad launched with any other action.
     */
    private boolean mustRefreshToken() {
        return !SplitUtils.INSTANCE.isPad()
                || !"com.ixlalor.member.action.main.page".equals(getIntent().getAction());
    }

    @Override
    public void initView() {
        // The logo stays visible as a placeholder while the privacy dialog is up and is hidden
        // once it is accepted.
        View logoView = findViewById(R.id.fl_rcc_logo);
        if (OPMemberConfigProxy.isRCCApp() && !PrivacyAgreementUtil.INSTANCE.isPrivacyAgreed(this)) {
            logoView.setVisibility(View.VISIBLE);
            mPrivacyDialog = new PrivacyAgreementDialog();
            // On acceptance the FCM token is sent for the current account token, then the page is
            // set up. The lambda returns null to satisfy the listener's return type.
            mPrivacyDialog.setListener(() -> {
                logoView.setVisibility(View.GONE);
                presenter.updateFCMToken(mAccountToken);
                initWebView();
                return null;
            });
            mPrivacyDialog.show(getSupportFragmentManager(), "PrivacyAgreementDialog");
            return;
        }
        logoView.setVisibility(View.GONE);
        initWebView();
    }

    /**
     * The URL is loaded whether or not the cookie sync succeeds; on failure the error is reported
     * first, so the page still opens without the session cookie. The subscription is kept so
     * onDestroy can cancel it.
     */
    private void loadAfterSyncCookie(WebView webView, String token) {
        Disposable disposable = presenter
                .setCookieAsync(token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    webView.loadUrl(mUrl);
                }, error -> {
                    reportTokenErrorEvent(error.getMessage());
                    webView.loadUrl(mUrl);
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Reports the sync failure as a web error with code "0", passing the start URL in all three
     * URL fields.
     */
    private void reportTokenErrorEvent(String errMsg) {
        LogUtils.e("sync cookie error: " + errMsg);
        OBusReportUtil.INSTANCE.reportWebError(String.valueOf(0),
                "sync cookie error: " + errMsg,
                mUrl,
                mUrl,
                mUrl);
    }

    /**
     * Sends the page-start event tagged with this class name, then the URL event. A failure of the
     * latter is reported as an event instead of being thrown.
     */
    private void reportUrlEvent() {
        bindPathTrack(TAG);
        try {
            FirebaseAnalyticsHelper.INSTANCE.reportUrlEvent(mUrl, mAccountToken);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> mHashMap = new HashMap<>();
            mHashMap.put("error_message", e.getMessage());
            OBusHelper.INSTANCE.onEvent("ui_native_error_page_empty", mHashMap);
        }
    }

    /**
     * The static flag is set before the version check, so on versions below API 33, where
     * POST_NOTIFICATIONS is not a runtime permission, later calls still return early.
     */
    private void requestNotificationPermission() {
        LogUtils.d(TAG, "IS_SHOW_DIALOG=" + IS_SHOW_DIALOG);
        if (IS_SHOW_DIALOG) return;
        IS_SHOW_DIALOG = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            verify();
        }
    }

    /**
     * Requests POST_NOTIFICATIONS only when the helper reports it as not granted, stamping
     * sRequestTime first so the result handler can time the user's answer. The isSecond check only
     * logs.
     */
    public void verify() {
        NotificationHelper push = NotificationHelper.INSTANCE;
        if (push.isNotificationPermissionDenied(this)) {
            LogUtils.d(TAG, "checkSelfPermission ==FALSE  上次是拒绝了此权限的");
            sRequestTime = System.currentTimeMillis();
            if (NotificationHelper.INSTANCE.isSecond(this)) {
                LogUtils.d(TAG, "shouldShowRequestPermissionRationale true");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_REQUEST_CODE);
        }
    }

    /**
     * Loads a fresh animator set for each call and starts it on the given layout; the out variant
     * below differs only in its animator resource.
     */
    private void setIntoAnimationSet(ViewGroup webLayout) {
        animationSet = (AnimatorSet) AnimatorInflater.loadAnimator(MemberActivity.this, R.animator.webview_in);
        animationSet.setTarget(webLayout);
        animationSet.start();
    }

    private void setOutAnimationSet(ViewGroup webLayout) {
        animationSet = (AnimatorSet) AnimatorInflater.loadAnimator(MemberActivity.this, R.animator.webview_out);
        animationSet.setTarget(webLayout);
        animationSet.start();
    }

    /**
     * Sizes the bars first, then applies the default toolbar, status bar and navigation bar colors
     * for the given mode.
     */
    private void setLightMode(boolean isLightMode) {
        setStatusBarAndNavigation();
        int toolBarDefaultColor = StatusBarDefaultColorUtil.INSTANCE.getToolBarDefaultColor();
        setToolBarLightMode(isLightMode, toolBarDefaultColor);
        int statusBarDefaultColor = StatusBarDefaultColorUtil.INSTANCE.getStatusBarDefaultColor(isLightMode);
        setStatusBarLightMode(isLightMode, statusBarDefaultColor);
        int navigationDefaultColor = StatusBarDefaultColorUtil.INSTANCE.getNavigationBarDefaultColor(isLightMode);
        setNavigationBarLightMode(isLightMode, navigationDefaultColor);
    }

    /**
     * The navigation bar spacer is given the system navigation bar height only with button
     * navigation; with gesture navigation its layout height is left as is.
     */
    private void setNavigationBarHeight() {
        boolean gestureNavigationEnabled = BarUtils.isGestureNavigationEnabled(this);
        if (!gestureNavigationEnabled) {
            ViewGroup.LayoutParams layoutParams = navigationBar.getLayoutParams();
            layoutParams.height = BarUtils.getNavigationBarHeight();
            navigationBar.setLayoutParams(layoutParams);
        }
    }

    private void setStatusBar() {
        // showStatusBar is a final true, so the spacer is always shown and sized to the status bar
        // height.
        if (showStatusBar) {
            statusBar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
            layoutParams.height = BarUtils.getStatusBarHeight();
            statusBar.setLayoutParams(layoutParams);
        } else {
            statusBar.setVisibility(View.GONE);
        }
    }

    private void setStatusBarProperties(int color, boolean lightMode) {

        SystemUIUtils.INSTANCE.setStatusBarColor(MemberActivity.this, color);
        SystemUIUtils.INSTANCE.setStatusBarLightMode(MemberActivity.this, lightMode);
    }

    private void setStatusBarAndNavigation() {
        setStatusBar();
        // The navigation bar spacer is sized only from API 35 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            setNavigationBarHeight();
        }
    }

    /**
     * Builds a JavaScript call from a function name and a JSON argument: method "cb" with data
     * {"ok":1} becomes javascript:cb({"ok":1}). Empty names are dropped, and the result of the
     * evaluation is ignored.
     */
    private void webViewCallback(String method, String resultData) {
        if (TextUtils.isEmpty(method))
            return;
        LogUtils.d("webViewCallback: method = " + method + " result = " + resultData);
        String js = "javascript:" + method + "(" + resultData + ")";
        mainHandler.post(() -> {
            if (mWebView != null) {
                mWebView.evaluateJavascript(js, (value) -> {
                });
            }
        });
    }

    @Override
    public void requestPermission(String jsCallBackMethod, boolean isNeedLocation, boolean isNeedPrecise) {
        this.jsCallBackMethod = jsCallBackMethod;
        mPermissionHelper.requestPermissions();
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code that the PermissionHelper matches in onRequestPermissionsResult.
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        String[] permissions = new String[1];
        permissions[0] = Manifest.permission.READ_PHONE_STATE;
        return permissions;
    }

    @Override
    public void requestPermissionsSuccess() {
        if (TextUtils.isEmpty(DeviceUtils.getSignedImei(mContext))) {
            callBackScript(new ScriptResponseBody(jsCallBackMethod, "", "1000", "ERROR_GET_IMEI_FAIL"));
        }
    }

    @Override
    public void requestPermissionsFail() {
        callBackScript(new ScriptResponseBody(jsCallBackMethod, "", "1000", "ERROR_GET_IMEI_PERMISSION_FAIL"));
    }

    @Override
    public void requestPermissionsDeniedPermanent() {
        callBackScript(new ScriptResponseBody(jsCallBackMethod, "", "1000", "ERROR_GET_IMEI_PERMISSION_DENIEDPERMANENT"));
    }

    @Override
    public void businessProcessing(String params) {
        mainHandler.post(() -> {
            freshWebView = new OPAuthWebView(this);
            initWebView(freshWebView, freshWebLayout);
            freshWebView.loadUrl(DataAnalysisUtils.dataAnalysis(params, "url"));
            if (NetWorkUtils.isNetworkConnected(mContext)) {
                freshWebLayout.setVisibility(View.VISIBLE);
                mNoNetWorkLayout.setVisibility(View.GONE);
                setIntoAnimationSet(freshWebLayout);
            } else {
                freshWebLayout.setVisibility(View.GONE);
                mNoNetWorkLayout.setVisibility(View.VISIBLE);
                setIntoAnimationSet(mNoNetWorkLayout);
            }
            mWebLayout.setVisibility(View.GONE);
        });
    }

    private boolean webViewListFlag() {
        // True when at most the main web view is in the stack, that is, when no overlay page is
        // open.
        return freshWebViewList.size() <= 1;
    }

    /**
     * Every web view passes through here, so freshWebViewList keeps creation order. Three
     * JavaScript interfaces are exposed, the view itself serving as "Retry", remote debugging
     * follows the log setting, and the view fills the given container.
     */
    private void initWebView(OPAuthWebView webView, ViewGroup linearLayout) {
        freshWebViewList.add(webView);
        webView.addJavascriptInterface(presenter.getJsBridge(), "JSBridge");
        webView.addJavascriptInterface(presenter.getAnalyticsWebJs(), "OnePlusAnalyticsWebJs");
        webView.addJavascriptInterface(webView, "Retry");  // Add retry interface
        WebView.setWebContentsDebuggingEnabled(OPMemberConfigProxy.openLog());
        webView.setCallback(this);
        linearLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onProgressChange(int progress) {
        if (progress > 80) {
            if (NetWorkUtils.isNetworkConnected(mContext)) {
                mNoNetWorkLayout.setVisibility(View.GONE);
                if (webViewListFlag()) {
                    mWebLayout.setVisibility(View.VISIBLE);
                } else {
                    freshWebLayout.setVisibility(View.VISIBLE);
                }
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.GONE);
                if (webViewListFlag()) {
                    mWebLayout.setVisibility(View.GONE);
                } else {
                    freshWebLayout.setVisibility(View.GONE);
                }
                mNoNetWorkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (progress > mProgressBar.getProgress()) {
                mProgressBar.setProgress(progress);
            }
            mProgressBar.setVisibility(NetWorkUtils.isNetworkConnected(mContext) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the token and URL; handleIntent restores only the URL from this bundle.
        if (bundle != null) {
            bundle.putString("account_token", mAccountToken);
            bundle.putString("baseUrl", mUrl);
        }
    }

    @Override
    public void onLogin(String callbackMethod, AuthUserInfo authUserInfo) {
        if (TextUtils.isEmpty(authUserInfo.token))
            return;
        mAccountToken = authUserInfo.token;
        Disposable disposable = Completable.fromAction(() -> {
                    presenter.syncCookie(mAccountToken);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    mWebView.reload();
                    webViewCallback(callbackMethod, new Gson().toJson(authUserInfo));
                }, throwable -> {
                    reportTokenErrorEvent(throwable.getMessage());
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onLogout(@Nullable Context context) {
        mAccountToken = "";
        Disposable disposable = Completable.fromAction(() -> {
                    presenter.syncCookie("");
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    mWebView.reload();
                }, throwable -> {
                    reportTokenErrorEvent(throwable.getMessage());
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onClick(View view) {
        // Retry always reloads the main web view with the start URL, even if an overlay was open,
        // and only when a connection exists.
        if (view.getId() == R.id.action_no_connection_refresh) {
            if (NetWorkUtils.isNetworkConnected(this)) {
                mWebView.loadUrl(mUrl);
                mNoNetWorkLayout.setVisibility(View.GONE);
            } else {
                Toast.makeText(this, R.string.tip_net_unavailable, Toast.LENGTH_LONG).show();
            }
        } else if (view.getId() == R.id.iv_member_back) {
            // Routes the toolbar back icon through the same back callback as the system back
            // gesture.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void initData() {
        // All of this runs only for the isRCCApp case once privacy is already agreed; when the
        // dialog is still pending at this point, none of it runs.
        if (OPMemberConfigProxy.isRCCApp() && PrivacyAgreementUtil.INSTANCE.isPrivacyAgreed(this)) {
            if (!TextUtils.isEmpty(mAccountToken)) {
                presenter.getMemberInfo(mUrl, mAccountToken);
            } else {
                FirebaseAnalyticsHelper.INSTANCE.reportLaunchEvent(mUrl, false, null, null);
            }
            bindPathTrack("getDeviceBindResult before");
            // The device bind lookup needs both a token and a URL; the surrounding path-track
            // events mark before and after that check.
            if (!TextUtils.isEmpty(mAccountToken) && !TextUtils.isEmpty(mUrl)) {
                bindPathTrack("getDeviceBindResult begin");
                presenter.getDeviceBindResult(mAccountToken, mUrl);
            }
            //请求系统级通知权限
            mToolBar.postDelayed(() -> requestNotificationPermission(), 3000);
            Bundle eventParams = new Bundle();
            eventParams.putString("os_version", Build.VERSION.RELEASE);
            eventParams.putString("model", DeviceUtils.getPhoneModel());
            eventParams.putInt("version_code", DeviceUtils.getAppVersionCode(OPMemberConfigProxy.context().getPackageName()));
            FirebaseAnalyticsHelper.INSTANCE.onEvent(OPMemberConfigProxy.context(), "allow_notify_view", eventParams);
        }
    }

    /**
     * Sets the toolbar and progress bar visibility; the boolean argument is not read.
     */
    private void controlFullScreen(boolean flag, int toolBarVisibility, int progressBarVisibility) {
        mToolBar.setVisibility(toolBarVisibility);
        mProgressBar.setVisibility(progressBarVisibility);
    }

    @Override
    public void startFullScreen(boolean show) {
        mainHandler.post(() -> {
            // Entering full screen hides both bars. Leaving makes the toolbar visible and the
            // progress bar INVISIBLE, so it keeps its space without showing.
            if (show) {
                controlFullScreen(false, View.GONE, View.GONE);
            } else {
                controlFullScreen(true, View.VISIBLE, View.INVISIBLE);
            }
        });
    }

    @Override
    public void startBack() {
        // Restores the toolbar and progress bar before triggering the same back path as the back
        // button.
        mainHandler.post(() -> {
            controlFullScreen(true, View.VISIBLE, View.VISIBLE);
            getOnBackPressedDispatcher().onBackPressed();
        });
    }

    @Override
    public void callScript(ScriptRequestBody script) {
        mainHandler.post(() -> {
            // Passes the request body as JSON to the page's fromMemberSDKCall function in the main
            // web view only, never in overlay pages.
            String js = "javascript:fromMemberSDKCall(" + script.toJson() + ")";
            mWebView.evaluateJavascript(js, (value) -> {
            });
            LogUtils.d("main callScript: " + js);
        });
    }

    @Override
    public void callBackScript(ScriptResponseBody script) {
        if (script == null)
            return;
        String method = script.getMethod();
        String resultData = script.toJson();
        if (TextUtils.isEmpty(method))
            return;
        LogUtils.d("callBackScript: method = " + method + " result = " + resultData);
        String js = "javascript:" + method + "(" + resultData + ")";
        mainHandler.post(() -> {
            if (mWebView != null) {
                mWebView.evaluateJavascript(js, (value) -> {
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mWebView != null && mWebView.mPermissionHelper != null) {
            if (mWebView.mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
        if (mPermissionHelper != null) {
            if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
        if (requestCode == NOTIFICATION_REQUEST_CODE) {
            Bundle eventParams = new Bundle();
            eventParams.putString("os_version", Build.VERSION.RELEASE);
            eventParams.putString("model", DeviceUtils.getPhoneModel());
            eventParams.putInt("version_code", DeviceUtils.getAppVersionCode(OPMemberConfigProxy.context().getPackageName()));
            // An empty grantResults array, which occurs when the request is interrupted, counts as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.d(TAG, "isDenied=权限被用户接受");
                FirebaseAnalyticsHelper.INSTANCE.onEvent(OPMemberConfigProxy.context(), "allow_notify_allow_btn_click", eventParams);
            } else {
                LogUtils.d(TAG, "isDenied=权限被用户拒绝");
                FirebaseAnalyticsHelper.INSTANCE.onEvent(OPMemberConfigProxy.context(), "allow_notify_notallow_btn_click", eventParams);
                // A denial that arrives less than 400 ms after the request is taken as one where
                // no system dialog appeared, so the permanent-denial path prefetches guide data.
                // For example, a request at 10000 and a result at 10250 give 250, which takes that
                // path.
                long distance = System.currentTimeMillis() - sRequestTime;
                LogUtils.d(TAG, "onRequestPermissionsResult 获取失败 推测是永久拒绝!  distance= " + distance);
                if (distance < 400) {
                    LogUtils.d(TAG, "onRequestPermissionsResult 获取失败 推测是永久拒绝!  isReadyShowPush = " + isReadyShowPush);
                    isReadyShowPush = true;
                    initPushData();
                } else {
                    LogUtils.d(TAG, "onRequestPermissionsResult 获取失败 权限被用户拒绝!");
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file chooser callback gets either the picked URI or null on cancel or missing data;
        // the WebView expects a value in either case before it can open another chooser.
        if (requestCode == OPAuthWebView.START_FILE_CHOOSE && mWebView != null && mWebView.mFilePathCallback != null) {
            if (resultCode == RESULT_OK && null != data && null != data.getData()) {
                mWebView.mFilePathCallback.onReceiveValue(new Uri[]{data.getData()});
                OBusReportUtil.INSTANCE.reportPickImageSuccess(getClass().getSimpleName());
            } else {
                mWebView.mFilePathCallback.onReceiveValue(null);
            }
        }else if (requestCode == NOTIFICATION_REQUEST_CODE) {
            boolean isOpenNotifications = NotificationHelper.INSTANCE.isOpenNotifications(this);
            LogUtils.d(TAG, "是否开启了通知权限 = " + isOpenNotifications);
            if (isOpenNotifications) {
                WebViewHelper.loadWebOpenNotificationSettingCallBack(mWebView);
                if (messageDialog != null) {
                    messageDialog.dismiss();
                }
            }
        } else if (requestCode == WebViewHelper.PUSH_NOTIFICATION_RESULT_CODE) {
            if (NotificationHelper.INSTANCE.isOpenNotifications(this)) {
                LogUtils.d(TAG, "setting isDenied=用户同意权限");
                WebViewHelper.loadWebOpenNotificationSettingCallBack(mWebView);
            } else {
                LogUtils.d(TAG, "setting isDenied=权限被用户拒绝");
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.onDestroy();
        }
        if (freshWebViewList != null) {
            for (OPAuthWebView webView : freshWebViewList) {
                if (webView != mWebView) {
                    webView.destroy();
                }
            }
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        AccountRepository.getInstance().unregister(this);
        compositeDisposable.dispose();
        // Resetting the static flag lets the next instance prompt for notification permission
        // again.
        IS_SHOW_DIALOG = false;
        isReadyShowPush = false;
        LogUtils.d(TAG, "onDestroy isReadyShowPush = " + isReadyShowPush);
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
            messageDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void setToolBarLightMode(boolean isDarkMode, int color) {
        ThreadUtils.postOnMainThread(() -> {
            if (mToolBar != null) {
                ImageView mBackBT = mToolBar.findViewById(R.id.iv_member_back);
                TextView mTitleTV = mToolBar.findViewById(R.id.tv_title);
                if (isDarkMode) {
                    mToolBar.setBackgroundColor(getResources().getColor(R.color.color_white_nav));
                    mTitleTV.setTextColor(color);
                    mBackBT.getDrawable().setTint(color);
                    statusBar.setBackgroundColor(getResources().getColor(R.color.color_white_nav));
                } else {
                    mToolBar.setBackgroundColor(color);
                    mTitleTV.setTextColor(getResources().getColor(R.color.color_white_nav));
                    mBackBT.getDrawable().setTint(getResources().getColor(R.color.color_white_nav));
                    statusBar.setBackgroundColor(color);
                }
            }
        });
    }

    @Override
    public void setNavigationBarLightMode(boolean isDarkMode, int color) {
        // The web container background follows the navigation bar color, white in dark mode and
        // the given color otherwise.
        ThreadUtils.postOnMainThread(() -> {
            if (isDarkMode) {
                getWindow().setNavigationBarColor(Color.WHITE);
                mWebLayout.setBackgroundColor(getResources().getColor(R.color.color_white_nav));
            } else {
                getWindow().setNavigationBarColor(color);
                mWebLayout.setBackgroundColor(color);
            }
        });
    }

    @Override
    public void setStatusBarLightMode(boolean isDarkMode, int color) {
        ThreadUtils.postOnMainThread(() -> {
            // A system dark mode value of 1 forces the white navigation color with light icons
            // off. Otherwise isDarkMode true gives white with light icons on, and false keeps the
            // given color with light icons off.
            int darkMode = DeviceUtils.getBlackMode(this);

            int finalColor = color;
            boolean finalLightMode = false;

            if (darkMode == 1) {

                finalColor = getResources().getColor(R.color.color_white_nav);
                finalLightMode = false;
            } else {

                if (isDarkMode) {

                    finalColor = getResources().getColor(R.color.color_white_nav);
                    finalLightMode = true;
                }
            }

            setStatusBarProperties(finalColor, finalLightMode);
        });
    }

    @Override
    public void setWebViewForceDark(boolean isDarkMode) {
        // Affects only the main web view, not any open overlay.
        if (mWebView != null) {
            mWebView.setForceDarkAllowed(isDarkMode);
        }
    }

    @Override
    public void showTitle(String title) {
        if (mActivityTitle != null) {
            // Offline, the page title is replaced by the fixed club name string.
            if (NetWorkUtils.isNetworkConnected(mContext)) {
                mActivityTitle.setText(title);
            } else {
                mActivityTitle.setText(R.string.red_cable_club);
            }
        }
    }

    @Override
    public void loginComplete() {
        // Schedules the notification prompt 1 s after login; the static flag still limits it to
        // one request.
        if (mToolBar != null) {
            mToolBar.postDelayed(() -> requestNotificationPermission(), 1000);
        }
    }

    @Override
    public void notificationData(List<EaCustomMessageBean> data) {
        NotificationHelper.INSTANCE.setPushNotificationDataCache(this, data);
        if (mPendingShowFromNetwork) {
            mPendingShowFromNetwork = false;
            mJustLoadedFromNetwork = true;
            if (!NotificationHelper.INSTANCE.isOpenNotifications(this) && !TextUtils.isEmpty(mAccountToken)) {
                EaCustomMessageBean customMessageBean = NotificationHelper.INSTANCE.getPushNotificationDataCache(this);
                if (customMessageBean != null && customMessageBean.getGuideConfig() != null) {
                    if (messageDialog == null || !messageDialog.isShowing()) {
                        showCustomPushDialog();
                    }
                }
            }
        }
    }

    @Override
    public void bindPathTrack(@NonNull String path) {
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("uc", SPUtils.getString(OPMemberConfigProxy.context(), "user_id", ""));
        mHashMap.put("imei", DeviceUtils.getSignedImei(this));
        mHashMap.put("pageName", path);
        mHashMap.put("phone_model", DeviceUtils.getPhoneModel());
        mHashMap.put("android_version", Build.VERSION.RELEASE);
        mHashMap.put("oneplusdi", DeviceUtils.getDeviceId(this));
        OBusHelper.INSTANCE.onEvent("page_start_homePage_start", mHashMap);
    }
}
