// Stand-in for the vendor push SDK (com.heytap.msp.push), not the real SDK: only the members the
// app calls.
package com.heytap.msp.push.service;

/**
 * Stand-in for the vendor push SDK's data-message service for older push platform versions (the
 * SDK is not on Maven Central): it delivers as DataMessageCallbackService does.
 */
public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
