package com.heytap.mspsdk.ratelimit;

/**
 * Per-method limits for one class and target. A null config leaves that method unlimited.
 */
public interface RateLimitStrategy {
    /**
     * Get the rate limiting configuration for the specified index.(An index corresponds to a different ipc method.)
     *
     * @param index The index of the method.
     * @return Returns a {@link RateLimitConfig} object containing the rate limiting parameters for the specified index. If no configuration is found, returns null.
     */
    RateLimitConfig getConfig(int index);
}
