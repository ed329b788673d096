package com.ixlalor.accountsdk.data;

/**
 * Result of an account request: the value, or an error code and message.
 */
public interface AccountResult<T> {

    void onSuccess(T result);

    void onFailure(String code, String message);
}
