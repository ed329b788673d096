/*
 * Handles script bridge calls that are dispatched by name. The constructor registers every public
 * method of IBusinessBridgeHandler, so BaseBridgeHandler.invoke can call them on this instance.
 * Each handler reads the request body and passes the work to the OnBusinessCallback or a
 * background thread. Most handlers return a JSON response with code "200", but image saving
 * returns null.
 */
package com.ixlalor.membership.bridge;

import com.ixlalor.membership.data.ScriptRequestBody;
import com.ixlalor.membership.data.ScriptResponseBody;
import com.ixlalor.membership.utils.ImageUtils;
import com.ixlalor.membership.utils.ParamUtils;
import com.ixlalor.membership.utils.ThreadUtils;

/**
 * BusinessBridgeHandler.
 */
public class BusinessBridgeHandler extends BaseBridgeHandler
        implements IBusinessBridgeHandler<ScriptRequestBody, BusinessBridgeHandler.
        OnBusinessCallback> {

    public BusinessBridgeHandler() {
        registerMethod(IBusinessBridgeHandler.class);
    }

    @Override
    public String onSaveImgeSuccess(final ScriptRequestBody scriptRequestBody,
                                    OnBusinessCallback callback) {
        // The save runs off the calling thread, and its outcome is never reported; this method
        // returns before the save finishes.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                ImageUtils.saveImage(scriptRequestBody.params);
            }
        });
        return null;
    }

    @Override
    public String startNewWebview(ScriptRequestBody scriptRequestBody,
                                  BusinessBridgeHandler.OnBusinessCallback callback) {
        callback.businessProcessing(scriptRequestBody.params);
        return ScriptResponseBody.create().setCode(BridgeCode.CODE_OK).toJson();
    }

    @Override
    public String onOpenFullScreen(ScriptRequestBody scriptRequestBody,
                                   OnBusinessCallback callback) {
        // parseBoolean gives false for anything other than a case-insensitive "true", including
        // null, so an absent or malformed flag turns full screen off.
        boolean isFullScreen = Boolean.parseBoolean(ParamUtils.getParam(scriptRequestBody.params,
                "isFullScreen"));
        callback.startFullScreen(isFullScreen);
        return ScriptResponseBody.create().setCode(BridgeCode.CODE_OK).toJson();
    }
    
    @Override
    public String onBackFullScreen(ScriptRequestBody scriptRequestBody, OnBusinessCallback callback) {
        callback.startBack();
        return ScriptResponseBody.create().setCode(BridgeCode.CODE_OK).toJson();
    }

    /**
     * Receives the actions the handlers trigger; each method is called synchronously on whatever
     * thread invoked the handler.
     */
    public interface OnBusinessCallback {
        void businessProcessing(String params);

        void startFullScreen(boolean isFullScreen);
        
        void startBack();
    }

}
