/*
 * Holds the three limits RateLimitManager.checkRateLimit reads for one method index: at most
 * maxCalls accepted calls within a sliding window of timeWindowSeconds, with accepted calls more
 * than callIntervalSeconds apart. The fields are public and mutable, so a change is seen by the
 * next check.
 */
package com.heytap.mspsdk.ratelimit;

/**
 * Encapsulates the configuration parameters for rate limiting.
 */
public class RateLimitConfig {
    public int maxCalls;

    public int timeWindowSeconds;
    /**
     * Zero turns the interval check off; a negative value makes the manager return -3 instead of
     * limiting.
     */
    public int callIntervalSeconds;

    public RateLimitConfig(int maxCalls, int timeWindowSeconds, int callIntervalSeconds) {
        this.maxCalls = maxCalls;
        this.timeWindowSeconds = timeWindowSeconds;
        this.callIntervalSeconds = callIntervalSeconds;
    }

    public int getCallIntervalSeconds() {
        return callIntervalSeconds;
    }

    public int getMaxCalls() {
        return maxCalls;
    }

    public int getTimeWindowSeconds() {
        return timeWindowSeconds;
    }
    public void setCallIntervalSeconds(int callIntervalSeconds) {
        this.callIntervalSeconds = callIntervalSeconds;
    }
    public void setMaxCalls(int maxCalls) {
        this.maxCalls = maxCalls;
    }
    public void setTimeWindowSeconds(int timeWindowSeconds) {
        this.timeWindowSeconds = timeWindowSeconds;
    }

    @Override
    public String toString() {
        return "RateLimitConfig{" +
                "maxCalls=" + maxCalls +
                ", timeWindowSeconds=" + timeWindowSeconds +
                ", callIntervalSeconds=" + callIntervalSeconds +
                '}';
    }
}
