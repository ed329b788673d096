/*
 * Declares four business bridge handlers, each taking a ScriptRequestBody and an
 * OnBusinessCallback and returning a String, with no checked exceptions.
 */
package com.ixlalor.membership.sdk.ui.member.bridge.business;

import com.ixlalor.membership.sdk.base.bridge.ScriptRequestBody;
import com.ixlalor.membership.sdk.listener.OnBusinessCallback;

public interface IBusinessBridgeHandler {

    String onOpenFullScreen(ScriptRequestBody bodyInfo, OnBusinessCallback onBusinessCallback);

    String onBackFullScreen(ScriptRequestBody bodyInfo, OnBusinessCallback onBusinessCallback);

    String onSaveImgeSuccess(ScriptRequestBody bodyInfo, OnBusinessCallback onBusinessCallback);

    String startNewWebview(ScriptRequestBody bodyInfo, OnBusinessCallback onBusinessCallback);

}
