// Stand-in for the system account SDK (com.heytap.usercenter.accountsdk), not the real SDK: only
// the members the app calls.
package com.heytap.usercenter.accountsdk;

/**
 * Stand-in for the vendor account SDK client (not on Maven Central): keeps the configuration
 * given to init.
 */
public class AccountAgentClient {

    private static final AccountAgentClient INSTANCE = new AccountAgentClient();

    private volatile AccountSDKConfig config;

    public static AccountAgentClient get() {
        return INSTANCE;
    }

    public void init(AccountSDKConfig config) {
        this.config = config;
    }

    public AccountSDKConfig getConfig() {
        return config;
    }
}
