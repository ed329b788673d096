package com.ixlalor.membership.bridge;

/**
 * IBusinessBridgeHandler.
 * <p>
 * 纯数据类型，不要出现Android SDK API.
 */
public interface IBusinessBridgeHandler<D, CB> {

    /**
     * onSaveImgeSuccess.
     *
     * @return ResponseBody
     */
    String onSaveImgeSuccess(D data, CB callback);

    /**
     * startNewWebview.
     *
     * @return ResponseBody
     */
    String startNewWebview(D data, CB callback);

    /**
     * openFullScreen.
     *
     * @return ResponseBody
     */
    String onOpenFullScreen(D data, CB callback);

    /**
     * Each method name here is the string the bridge looks up, so renaming one changes what
     * callers must send.
     */
    String onBackFullScreen(D data, CB callback);
}
