// Stand-in for the vendor push SDK (com.heytap.msp.push), not the real SDK: only the members the
// app calls.
package com.heytap.msp.push.callback;

/**
 * Stand-in for the vendor push SDK callback (the SDK itself is not on Maven Central).
 */
public interface ICallBackResultService {

    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onSetPushTime(int responseCode, String pushTime);

    void onError(int responseCode, String message);
}
