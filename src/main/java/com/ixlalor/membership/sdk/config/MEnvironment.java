/*
 * Selects the test or release environment; the Builder defaults to TEST.
 */
package com.ixlalor.membership.sdk.config;

public enum MEnvironment {

    /**
     * 测试环境
     */
    TEST,

    /**
     * 发布环境
     */
    RELEASE;

}
