package com.heytap.mspsdk.ratelimit;

import com.heytap.mspsdk.interceptor.Chain;
import com.heytap.mspsdk.proxy.IPCInterceptor;
import com.heytap.mspsdk.proxy.InvokeCall;
import com.heytap.mspsdk.proxy.InvokeRequest;

/**
 * Rate limiting interceptor for IPC calls.
 * Used to limit call frequency and avoid excessive performance consumption due to overly frequent IPC communication.
 */
public class RateLimitInterceptor implements IPCInterceptor {

    @Override
    public Object intercept(Chain chain) {
        InvokeCall call = (InvokeCall) chain.call();
        InvokeRequest request = (InvokeRequest) chain.request();

        if (request.getTargetClass() instanceof Class) {
            //Only requests targeting a Class are rate limited.
            int result = RateLimitManager.getInstance().checkRateLimit((Class<?>) request.getTargetClass(), request.getTarget(), request.getMethodIndex());
            // The interval check runs before the window check, so a call that is both too close
            // and over the window gets 3013. A -3 result matches neither branch and the call
            // proceeds.
            if (result == RateLimitManager.RESULT_LESS_THAN_INTERVAL) {
                // Rejection is signalled by throwing, so chain.proceed is never reached for a
                // limited call.
                throw new MspRateLimitExceededException(3013, "ipc call interval too short");
            } else if (result == RateLimitManager.RESULT_TIME_WINDOW_NOT_ALLOW) {
                throw new MspRateLimitExceededException(3014, "ipc rate limit exceeded in time window");
            }
        }
        return chain.proceed(request);
    }

}
