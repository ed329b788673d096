/*
 * Entry point that must be configured once through initConfig before getInstance hands out the
 * shared instance. initConfig stores the config in OPMemberConfigProxy, loads a device identifier
 * chosen by device form factor, and only then sets the init flag. loadCommonActivity decodes the
 * caller's URL, appends query parameters, remembers the ad id for getAdId, and starts
 * MemberActivity. startExpectActivityCallback reports results back through the default EventBus.
 */
package com.ixlalor.membership.sdk;

import android.content.Context;
import android.net.Uri;

import com.ixlalor.membership.sdk.config.OPMemberConfig;
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy;
import com.ixlalor.membership.sdk.data.bean.MemberIntentParams;
import com.ixlalor.membership.sdk.data.event.ActivityResultEvent;
import com.ixlalor.membership.sdk.exception.InitException;
import com.ixlalor.membership.sdk.ui.member.MemberActivity;
import com.ixlalor.membership.sdk.utils.DeviceBindIDUtils;
import com.ixlalor.membership.sdk.utils.DeviceSNUtils;
import com.ixlalor.membership.sdk.utils.LogUtils;
import com.ixlalor.membership.sdk.utils.SplitUtils;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;

public class OPMember {
    private String mAdid;

    public final static class Singleton {

        /**
         * Created when Singleton is first loaded, whether or not initConfig has run; the null
         * marker only selects the public constructor.
         */
        private static final OPMember INSTANCE = new OPMember(null);

        private Singleton() {
        }

        public static OPMember getInstance() {
            return INSTANCE;
        }
    }


    /**
     * Volatile so that a flag set by initConfig on one thread is seen by getInstance on another.
     */
    private static volatile boolean _hasInit = false;

    public static OPMember getInstance() {
        if (!_hasInit) throw new InitException("OPMember::Init::" + "Invoke initConfig(builder) at first!");
        return Singleton.getInstance();
    }

    public static void initConfig(OPMemberConfig config) {
        checkNotNull(config);
        OPMemberConfigProxy.setConfig(config);
        if (SplitUtils.INSTANCE.isPad()) {
            DeviceSNUtils.loadDeviceSN(config.getContext());
        } else {
            DeviceBindIDUtils.loadDeviceBindId(config.getContext());
        }
        // Set last, so getInstance keeps throwing InitException if any earlier step throws.
        _hasInit = true;
    }


    /**
     * Calls config.getContext(), so config itself must be non-null; a null context is rejected
     * with InitException.
     */
    private static void checkNotNull(OPMemberConfig config) {
        if (config.getContext() == null) {
            throw new InitException("OPMemberConfig::context can't be null!");
        }
    }

    public OPMember(PrivateCtorMarker marker) {
        this();
    }

    private OPMember() {

    }

    public String getAdId() {
        return mAdid;
    }

    public void loadCommonActivity(Context context, String title, MemberIntentParams intentParams) {
        String baseUrl = intentParams.url;
        try {
            // If decoding fails, the exception is logged and the raw URL is used. Decoding also
            // turns '+' into a space and %XX sequences into characters before the URL is rebuilt.
            baseUrl = URLDecoder.decode(baseUrl, "UTF-8");
        } catch (Exception exception) {
            LogUtils.e("OPMember::loadCommonActivity::" + "Exception:" + exception.getMessage());
        }
        this.mAdid = intentParams.adid;
        MemberActivity.startActivity(context, title, intentParams.themeMode, addParameters(context, baseUrl, intentParams), intentParams.supportHorizontalScreen);
    }

    private String addParameters(Context context, String baseUrl, MemberIntentParams params) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        // Dots in the package name become underscores, so com.example.app gives
        // webview=com_example_app. appendQueryParameter adds the pair after any query already in
        // baseUrl and replaces nothing, so a repeated key appears twice.
        builder.appendQueryParameter("webview", context.getPackageName().replace(".", "_"));
        if (params.params != null) {
            params.params.forEach(builder::appendQueryParameter);
        }
        String rUrl = builder.build().toString();
        LogUtils.d("loadCommonActivity, final url :" + rUrl);
        return rUrl;
    }

    public void startExpectActivityCallback(String key, String status) {
        EventBus.getDefault().post(new ActivityResultEvent(key, status));
    }

}
