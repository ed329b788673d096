/*
 * Turns page bridge calls into OnBusinessCallback actions. Three of the four methods answer with a
 * JSON response that carries the method name, empty data and CODE_OK. Image saving instead runs on
 * the background pool and answers null.
 */
package com.ixlalor.membership.sdk.ui.member.bridge.business;

import com.ixlalor.membership.sdk.base.bridge.BaseBridgeHandler;
import com.ixlalor.membership.sdk.base.bridge.BridgeCode;
import com.ixlalor.membership.sdk.base.bridge.ScriptRequestBody;
import com.ixlalor.membership.sdk.base.bridge.ScriptResponseBody;
import com.ixlalor.membership.sdk.listener.OnBusinessCallback;
import com.ixlalor.membership.sdk.utils.DataAnalysisUtils;
import com.ixlalor.membership.sdk.utils.SaveImageUtils;
import com.ixlalor.membership.sdk.utils.ThreadUtils;

/**
 * Handles the business bridge calls. Subclasses register IBusinessBridgeHandler so these names can
 * be called from the page.
 */
public class BusinessBridgeHandler extends BaseBridgeHandler implements IBusinessBridgeHandler {

    @Override
    public String onOpenFullScreen(ScriptRequestBody bodyInfo, OnBusinessCallback onBusinessCallback) {
        // parseBoolean gives true only for the text true in any letter case, so a missing or
        // different value passes false to startFullScreen.
        boolean isFullScreen = Boolean.parseBoolean(DataAnalysisUtils.dataAnalysis(bodyInfo.getParams(), "isFullScreen"));
        onBusinessCallback.startFullScreen(isFullScreen);
        return new ScriptResponseBody(bodyInfo.getMethod(), "", BridgeCode.CODE_OK, "").toJson();
    }

    @Override
    public String onBackFullScreen(ScriptRequestBody bodyInfo, OnBusinessCallback onBusinessCallback) {
        onBusinessCallback.startBack();
        return new ScriptResponseBody(bodyInfo.getMethod(), "", BridgeCode.CODE_OK, "").toJson();
    }

    @Override
    public String onSaveImgeSuccess(ScriptRequestBody bodyInfo, OnBusinessCallback onBusinessCallback) {
        String data = bodyInfo.getParams();
        // The params are saved as they arrive, on a background thread, and the call returns before
        // the save ends, so the page gets no result from it.
        ThreadUtils.postOnBackgroundThread(() -> SaveImageUtils.savePicture(data));
        return null;
    }

    @Override
    public String startNewWebview(ScriptRequestBody bodyInfo, OnBusinessCallback onBusinessCallback) {
        // The raw params string is passed on without being parsed.
        onBusinessCallback.businessProcessing(bodyInfo.getParams());
        return new ScriptResponseBody(bodyInfo.getMethod(), "", BridgeCode.CODE_OK, "").toJson();
    }
}
