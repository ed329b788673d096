/*
 * Enum constants choosing the default or the H5 login mode.
 */
package com.ixlalor.accountsdk.config;

public enum LoginMode {
    DEFAULT, H5;

    private LoginMode() {
    }
}
