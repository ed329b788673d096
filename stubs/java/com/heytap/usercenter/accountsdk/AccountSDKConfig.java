// Stand-in for the system account SDK (com.heytap.usercenter.accountsdk), not the real SDK: only
// the members the app calls.
package com.heytap.usercenter.accountsdk;

import android.content.Context;

/**
 * Stand-in for the vendor account SDK configuration (not on Maven Central): the context and the
 * environment the SDK works in.
 */
public class AccountSDKConfig {

    public enum ENV {
        ENV_OP_TEST_1,
        ENV_OP_RELEASE
    }

    public final Context context;
    public final ENV env;

    private AccountSDKConfig(Builder builder) {
        this.context = builder.context;
        this.env = builder.env;
    }

    public static class Builder {
        private Context context;
        private ENV env = ENV.ENV_OP_RELEASE;

        public Builder context(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder env(ENV env) {
            this.env = env;
            return this;
        }

        public AccountSDKConfig create() {
            return new AccountSDKConfig(this);
        }
    }
}
