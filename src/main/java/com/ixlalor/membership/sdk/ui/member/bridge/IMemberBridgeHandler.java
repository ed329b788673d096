/*
 * Declares the operations a member bridge implementation must supply for script requests. Each one
 * receives the request as a ScriptRequestBody together with a
 * MemberContract.Model.MemberBridgeCallBack. Methods returning void can hand results back only
 * through that callback, while those returning String can also give a value straight to the
 * caller. Every String-returning method declares JSONException, as do two of the void ones, so
 * callers must be ready to catch it.
 */
package com.ixlalor.membership.sdk.ui.member.bridge;

import com.ixlalor.membership.sdk.base.bridge.ScriptRequestBody;
import com.ixlalor.membership.sdk.ui.member.MemberContract;

import org.json.JSONException;

public interface IMemberBridgeHandler {
    void startExpectActivity(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback);

    void forceLogoutAccount(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback);

    void reqLogin(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback);

    /**
     * From here through getRomRegion, each method returns a String and may throw JSONException, so
     * an implementation can build its reply as JSON and return it at once.
     */
    String getSerialNumber(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback) throws JSONException;

    String getImei(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback) throws JSONException;

    String getDeviceGUID(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback) throws JSONException;

    String enableGetImei(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback) throws JSONException;

    String checkAppExist(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback) throws JSONException;

    String isPad(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback) throws JSONException;

    String isOneplusOS(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback) throws JSONException;

    String getRomRegion(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback) throws JSONException;

    void blobDownLoadFile(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback);

    void saveImageToAlbum(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback);

    void startAccountSettingsActivity(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback);

    void startSettingsActivity(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback);

    /**
     * startPrivacyActivity and showProgressbar return nothing, yet they still declare
     * JSONException, unlike the other void methods.
     */
    void startPrivacyActivity(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback) throws JSONException;

    void showProgressbar(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback) throws JSONException;

    void downloadFile(ScriptRequestBody bodyInfo, MemberContract.Model.MemberBridgeCallBack callback);

    /**
     * Of the methods that start an activity, only startCommonActivity returns a String; its
     * parameters have longer names but the same types as the rest.
     */
    String startCommonActivity(ScriptRequestBody scriptRequestBody, MemberContract.Model.MemberBridgeCallBack memberBridgeCallBack) throws JSONException;

    void showShareDialog(ScriptRequestBody scriptRequestBody, MemberContract.Model.MemberBridgeCallBack memberBridgeCallBack);
}
