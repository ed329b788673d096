/*
 * Enum constants choosing the test or the release environment.
 */
package com.ixlalor.accountsdk.config;

public enum EnvironmentMode {
    TEST, RELEASE;

    private EnvironmentMode() {
    }
}
