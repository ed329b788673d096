package com.ixlalor.membership.sdk.exception;

/**
 * Thrown when the member SDK is used before it is set up, or set up with an incomplete config.
 */
public class InitException extends RuntimeException {

    public InitException(String message) {
        super(message);
    }
}
