package com.ixlalor.membership.sdk.data;

/**
 * Result of a member API request: a business result (success or failure as reported by the
 * server), or a network error.
 */
public interface DataResult<T> {

    void onSuccess(T result);

    void onFailure(String code, String message);

    void onNetError(int code, String message);
}
