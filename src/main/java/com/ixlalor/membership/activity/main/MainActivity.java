package com.ixlalor.membership.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heytap.usercenter.accountsdk.utils.GsonUtil;
import com.ixlalor.membership.Constants;
import com.ixlalor.membership.R;
import com.ixlalor.membership.card.data.ActionInfo;
import com.ixlalor.membership.data.AppRepository;
import com.ixlalor.membership.data.request.CommonUtils;
import com.ixlalor.membership.data.storge.pref.PrefUtils;
import com.ixlalor.membership.message.MessageHelper;
import com.ixlalor.membership.message.PushEntity;
import com.ixlalor.membership.sdk.obus.OBusReportUtil;
import com.ixlalor.membership.sdk.ui.member.MemberActivity;
import com.ixlalor.membership.utils.LogUtils;
import com.ixlalor.membership.utils.OPMemberHelper;
import com.ixlalor.membership.utils.SplitUtils;
import com.ixlalor.membership.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * MainActivity serves as the central entry point for the Member app.
 * It is responsible for:
 * - Initializing core SDKs and configuration settings.
 * - Processing incoming intent data, including external triggers from push notifications or System 'Settings' App.
 * - Redirecting user flow to the appropriate MemberActivity environment.
 */
public class MainActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set navigation bar color
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        setIntentExtra();
        reportPushMsgLandingPageForActivity();
        AppRepository.getInstance().getCommonConfig(new AppRepository.HttpResponseCallback() {
            @Override
            public void onNetworkError(String code, String message) {
                launchMemberActivity(MainActivity.this);
            }

            @Override
            public void onSuccess(Object o) {
                launchMemberActivity(MainActivity.this);
            }
        });
    }

    public static void launchMemberActivity(MainActivity mainActivity) {
        mainActivity.startMemberActivity();
    }

    /**
     * Reads the channel passed in the intent extras.
     *
     * @return The channel from the intent, or the Settings package name
     *         if the extra is empty or "0".
     */
    private String convertChannel() {
        String channel = getIntent().getStringExtra("start_member_ship_channel");
        LogUtils.d("MainActivity::convertChannel::channel=" + channel);
        if (TextUtils.isEmpty(channel)) {
            channel = Constants.SETTINGS_PACKAGE_NAME;
        } else if ("0".equals(channel)) {
            channel = Constants.SETTINGS_PACKAGE_NAME;
        }
        return channel;
    }

    /**
     * The domains that the member web view sends its cookies to (MemberPresenter.syncCookie).
     */
    private static boolean isMemberDomain(String host) {
        String lowerHost = host.toLowerCase(Locale.ROOT);
        for (String domain : new String[]{".ixlalor.com", ".oneplus.in", ".ixlalor.net"}) {
            if (lowerHost.endsWith(domain) || lowerHost.equals(domain.substring(1))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines the final URL to be loaded by the web view.
     * This method checks multiple sources for the URL, including deep links
     * and direct intent extras, and applies validation and debug logic.
     *
     * @param intent The Intent that started this activity.
     * @return The URL to be loaded, or null if no valid URL is found.
     */
    private String determineFinalUrl(Intent intent) {

        // --- 1. Handle URL from Deep Link (Highest Priority) ---
        Uri deepLink = intent.getData();
        if (deepLink != null && deepLink.isHierarchical()) {
            String deepLinkUrl = deepLink.getQueryParameter("html");
            if (deepLinkUrl != null && deepLinkUrl.startsWith("https")) {
                try {
                    String decodeUrl = URLDecoder.decode(deepLinkUrl, StandardCharsets.UTF_8.name());
                    Uri decodedUri = Uri.parse(decodeUrl);
                    String host = decodedUri.getHost();
                    if ("https".equalsIgnoreCase(decodedUri.getScheme()) && host != null
                            && (host.equalsIgnoreCase(Uri.parse(Constants.BASE_URL).getHost()) || isMemberDomain(host))) {
                        return decodeUrl;
                    }
                } catch (UnsupportedEncodingException e) {
                    LogUtils.e(e.getMessage());
                }
            }
        }

        // --- 2. Handle URL from intent extra (e.g. set from a push message) ---
        String pushUrl = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(pushUrl) && isValidUrl(pushUrl)) {
            return pushUrl;
        }

        // --- 3. Debug build fallback for development and convenience ---
        if (CommonUtils.isDebugEnv()) {
            return Constants.BASE_URL;
        }

        // --- 4. No URL found, return null to be handled by the calling method ---
        return null;
    }

    private void initOPMemberSDK(Context context) {
        OPMemberHelper.INSTANCE.init(context);
    }

    /**
     * Validates if the given string is a URL using HTTP or HTTPS scheme.
     *
     * @param urlString The URL string to validate.
     * @return True if the URL has an HTTP/HTTPS scheme, false otherwise.
     */
    private boolean isValidUrl(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return false;
        }
        try {
            String scheme = Uri.parse(urlString).getScheme();
            return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        } catch (Exception e) {
            LogUtils.w("MainActivity", "Could not parse potentially malicious URL: " + urlString, new Object[0]);
            return false;
        }
    }

    private void parseAssistantScreenExtraData() {
        try {
            String extraActionInfo = getIntent().getStringExtra("extra_start_activity_params");
            List<ActionInfo.ExtrasInfo> userInfo = new Gson().fromJson(extraActionInfo, new TypeToken<List<ActionInfo.ExtrasInfo>>() {
            }.getType());
            UIUtils.setIntentExtra(getIntent(), userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parsePushExtraData() {
        String dataExtra = getIntent().getStringExtra("data");
        LogUtils.d("MainActivity onMessageReceived data=" + dataExtra);
        try {
            PushEntity entity = GsonUtil.fromJson(dataExtra, PushEntity.class);
            if (entity != null && !TextUtils.isEmpty(entity.getUrl())) {
                getIntent().putExtra("url", entity.getUrl());
                String channel = entity.getChannelPackage();
                if (!TextUtils.isEmpty(channel)) {
                    getIntent().putExtra("start_member_ship_channel", channel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Report the message landing page ONLY if it is push message.
     */
    private void reportPushMsgLandingPageForActivity() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        String sourceFrom = getIntent().getStringExtra("source_from");
        if ("PUSH_SERVICE".equals(sourceFrom)) {
            OBusReportUtil.INSTANCE.reportMsgLandingPage(sourceFrom, getClass().getSimpleName(), intent.getStringExtra("message_id"));
        }
    }

    private void setIntentExtra() {
        parseAssistantScreenExtraData();
        parsePushExtraData();
        PrefUtils.applyString(getApplicationContext(), "start_member_ship_channel", convertChannel());
    }

    /**
     * Launches the core MemberActivity to display the main application UI.
     * This method initializes critical services and chooses how the activity is launched on pads.
     */
    private void startMemberActivity() {
        initOPMemberSDK(MainActivity.this);

        if (!PrefUtils.getBoolean(MainActivity.this, "is_upload_fcmtoken", false)) {
            MessageHelper.get().uploadFCMToken();
        }

        Intent intent = getIntent();
        String finalUrl = determineFinalUrl(intent);
        // Provide a final fallback to the default URL if nothing is found
        if (TextUtils.isEmpty(finalUrl)) {
            finalUrl = Constants.BASE_URL;
        }
        final String channel = convertChannel();
        boolean isSplitPadMode = SplitUtils.isPad();
        boolean isFromAppDrawer = "com.ixlalor.member.action.main.page".equals(intent.getAction());
        if (isSplitPadMode && !isFromAppDrawer) {
            // On pads, unless started with the main page action, launch in a new, cleared task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            MemberActivity.startActivity(this, intent, finalUrl, channel);
        } else {
            MemberActivity.startActivity(this, intent, finalUrl, channel);
        }
        overridePendingTransition(0, 0);

        // Always finish this intermediary activity after launching MemberActivity
        finish();
    }
}
