/*
 * Decides per call whether an IPC method may run. It looks up a RateLimitStrategy for a class and
 * target, takes the RateLimitConfig for the method index, and checks a per-key queue of
 * accepted-call timestamps against the interval and sliding-window limits. Queues live in
 * ipcInvokeTimeQueueMap, are loaded from SharedPreferences on first use of a key, and are written
 * back in a background task at most once per 30 seconds after a change. All keys and the prefs
 * file name carry the process name, so each process keeps its own state. About every 48 hours a
 * background pass deletes stored queues whose newest record is older than that.
 */
package com.heytap.mspsdk.ratelimit;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.mspsdk.core.SdkRunTime;
import com.heytap.mspsdk.executor.ThreadExecutor;
import com.heytap.mspsdk.log.MspLog;
import com.heytap.mspsdk.util.SharedPreferencesHelper;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RateLimitManager {

    private static final String TAG = "RateLimitManager";

    // SharedPreferences key for storing IPC time queue
    private static final String IPC_INVOKE_TIME_QUEUE_PREFS_KEY = "msp_ipc_rate_limit_strategy";

    /**
     * Key of the last clean-up time inside the queue prefs file, read by getClearUpTime and
     * written by saveClearUpTime.
     */
    private static final String RATE_LIMIT_CLEAR_UP_TIME_KEY = "msp_ipc_rate_limit_clear_up_time";

    /**
     * Minimum gap between two scheduled saves of the queue map; changes made in between stay in
     * memory, marked by isDirty, until a check after the gap.
     */
    private static final int MILLISECONDS_BETWEEN_CHECK = 30000;
    /**
     * 172800000 ms is 48 hours: both the minimum gap between clean-up passes and the age of a
     * stored queue's newest record past which the queue is deleted.
     */
    private static final int MILLISECONDS_BETWEEN_CLEAR_UP_TIME = 172800000;

    public static final int RESULT_OK = 0;
    /**
     * Returned for maxCalls or timeWindowSeconds at or below zero, or a negative interval;
     * RateLimitInterceptor only throws for -1 and -2, so this result lets the call proceed.
     */
    private static final int RESULT_ILLEGAL_ARGUMENT = -3;
    public static final int RESULT_LESS_THAN_INTERVAL = -1;
    public static final int RESULT_TIME_WINDOW_NOT_ALLOW = -2;

    /**
     * Guards only the first creation of a queue for a key in checkRateLimit; each queue's own
     * monitor guards its contents.
     */
    public static final Object LOCK = new Object();

    /**
     * Keyed by RateLimitUtil.buildStrategyKey (class name, target, process name); an absent entry
     * means no limiting for that pair.
     */
    public final Map<String/*rate_limit_key*/, RateLimitStrategy> rateLimitStrategyMap = new ConcurrentHashMap<>();
    /**
     * One queue per class, target, method index and process, oldest timestamp first; each list is
     * also the lock for its contents, including while saveInvokeTimeQueueMapToSp joins it.
     */
    public final Map<String/*ipc_invoke_time_queue_map_key*/, LinkedList<Long>/*ipc_invoke_time_queue_map_value*/> ipcInvokeTimeQueueMap = new ConcurrentHashMap<>();


    /**
     * Set whenever a queue gains or loses a timestamp; a save is scheduled only while it is true.
     */
    public volatile boolean isDirty = false;
    /**
     * Starts at 0, so the first change after start-up is saved at once.
     */
    public volatile long lastSaveTime = 0;

    private RateLimitManager() {
    }

    /**
     * The JVM initialises this holder once and thread-safely on first use, which creates the
     * single instance lazily without locking.
     */
    public static class RateLimitManagerHolder {
        public final static RateLimitManager INSTANCE = new RateLimitManager();

        public static RateLimitManager getInstance() {
            return INSTANCE;
        }
    }

    public static RateLimitManager getInstance() {
        return RateLimitManagerHolder.getInstance();
    }

    /**
     * Check whether a call is allowed by the rate limit strategy registered for the class and target.
     *
     * @param clazz  The class the strategy is registered for.
     * @param target The target the strategy is registered for.
     * @param index  The method index.
     * @return The check result, which can be one of the following:
     * - {@link #RESULT_OK}: The call is allowed.
     * - {@link #RESULT_LESS_THAN_INTERVAL}: The call is not allowed because the call time interval is less than in-need.
     * - {@link #RESULT_TIME_WINDOW_NOT_ALLOW}: The call is not allowed because of the limitation of time window.
     * - -3: The configuration is illegal.
     */
    public int checkRateLimit(Class<?> clazz, String target, int index) {
        // Strategies are registered per class and target, not per method; the index picks the
        // config inside the strategy.
        String rateLimitKey = RateLimitUtil.buildStrategyKey(clazz, target);
        RateLimitStrategy serviceRateStrategy = rateLimitStrategyMap.get(rateLimitKey);
        if (serviceRateStrategy == null) {
            return RESULT_OK;
        }
        RateLimitConfig config = serviceRateStrategy.getConfig(index);

        if (config == null) {
            return RESULT_OK;
        }

        if (config.getMaxCalls() <= 0 || config.getTimeWindowSeconds() <= 0 || config.getCallIntervalSeconds() < 0) {
            MspLog.e(TAG, "not_allow_invoke because of illegal_argument, config = " + config + ", rateLimitStrategyMapKey = " + rateLimitKey);
            return RESULT_ILLEGAL_ARGUMENT;
        }

        LinkedList<Long> ipcInvokeTimeQueue = null;
        String ipcInvokeTimeQueueMapKey = RateLimitUtil.buildQueueKey(clazz, target, index);
        ipcInvokeTimeQueue = ipcInvokeTimeQueueMap.get(ipcInvokeTimeQueueMapKey);
        if (ipcInvokeTimeQueue == null) {//First invoke of this ipcInvokeTimeQueueMapKey (clazz_target_index_processName)
            // Double-checked creation: the second get under LOCK stops two threads racing on a new
            // key from loading and putting different lists, so both end up sharing one queue.
            synchronized (LOCK) {
                ipcInvokeTimeQueue = ipcInvokeTimeQueueMap.get(ipcInvokeTimeQueueMapKey);
                if (ipcInvokeTimeQueue == null) {
                    // A stored value that fails to parse becomes 0, which the window pass below
                    // removes as too old.
                    ipcInvokeTimeQueue = loadInvokeTimeQueueFromSp(ipcInvokeTimeQueueMapKey);
                    if (ipcInvokeTimeQueue == null) {//Nothing stored in sp.
                        ipcInvokeTimeQueue = new LinkedList<>();
                    }
                    ipcInvokeTimeQueueMap.put(ipcInvokeTimeQueueMapKey, ipcInvokeTimeQueue);
                }
            }

        }
        // One clock reading is used for every comparison below and for the recorded timestamp, so
        // all checks in a call agree.
        long currentTime = System.currentTimeMillis();
        MspLog.d(TAG, "key:" + ipcInvokeTimeQueueMapKey + " ipcInvokeTimeQueueMap size = " + ipcInvokeTimeQueueMap.size() + " from save sp = " + (currentTime - lastSaveTime));

        try {
            synchronized (ipcInvokeTimeQueue) {
                // Null and future timestamps at the tail are dropped, and only the newest remaining
                // timestamp is checked. Example: with a 2 s interval and
                // the last call at 10000 ms, a call at 12000 is rejected (2000 <= 2000) and a call
                // at 12001 passes. A rejected call records nothing, so it does not push the next
                // allowed time further out.
                while (!ipcInvokeTimeQueue.isEmpty()) {
                    Long lastInvokedTime = ipcInvokeTimeQueue.peekLast();
                    if (lastInvokedTime == null) {
                        ipcInvokeTimeQueue.pollLast();
                    } else if (lastInvokedTime > currentTime) {
                        ipcInvokeTimeQueue.pollLast();
                        // Removing a real timestamp changes stored state, so the queue is marked
                        // for saving; a dropped null is not.
                        isDirty = true;
                    } else {
                        // The 1000L factor makes the product a long, so a large seconds value
                        // cannot overflow int.
                        if (config.getCallIntervalSeconds() > 0 && currentTime - lastInvokedTime <= config.getCallIntervalSeconds() * 1000L) {
                            MspLog.e(TAG, "not_allow_invoke because of less_than_interval, config = " + config + ", ipcInvokeTimeQueueMapKey = " + ipcInvokeTimeQueueMapKey);
                            return RESULT_LESS_THAN_INTERVAL;
                        }
                        // Only the newest valid timestamp matters for the interval, so the scan
                        // stops here.
                        break;
                    }
                }
                //Remove all invalid records in the queue.
                Long firstInvokedTime = null;
                // Example: maxCalls 3, window 10 s, queue [1000, 5000, 9000]. At 12000 the head is
                // 11000 ms old and dropped, two records remain, so 12000 is added and OK returned.
                // At 10500 the head is 9500 ms old, three records remain, and the call is refused.
                while (!ipcInvokeTimeQueue.isEmpty()) {
                    firstInvokedTime = ipcInvokeTimeQueue.peekFirst();
                    if (firstInvokedTime == null) {//Find wrong element(null), directly delete.
                        ipcInvokeTimeQueue.poll();
                    } else if (currentTime - firstInvokedTime < config.getTimeWindowSeconds() * 1000L && firstInvokedTime <= currentTime) {//Find correct head of the queue,break immediately.
                        break;
                    } else {//Record outside the time window or later than the current time, directly delete.
                        ipcInvokeTimeQueue.poll();
                        isDirty = true;
                        MspLog.d(TAG, "poll invalid record:" + firstInvokedTime + ", diff = " + (currentTime - firstInvokedTime) + ", currentTime = " + currentTime);
                    }
                }
                // Only accepted calls are recorded, so a refused caller does not extend its own
                // block.
                if (ipcInvokeTimeQueue.size() < config.getMaxCalls()) {
                    ipcInvokeTimeQueue.offer(currentTime);
                    isDirty = true;
                    MspLog.d(TAG, "offer, queue = " + ipcInvokeTimeQueue + ", ipcInvokeTimeQueueMap = " + ipcInvokeTimeQueueMap);
                    return RESULT_OK;
                }
                MspLog.e(TAG, "not_allow_invoke because of time_window_not_allow queue = "
                        + ipcInvokeTimeQueue + ", config = " + config + ", ipcInvokeTimeQueueMapKey = " + ipcInvokeTimeQueueMapKey + ", has already call " + ipcInvokeTimeQueue.size() + " times in " + config.getTimeWindowSeconds() + " seconds before");
                return RESULT_TIME_WINDOW_NOT_ALLOW;
            }
        } finally {
            //saved to the SP every 30 seconds.
            if (isDirty && currentTime - lastSaveTime >= MILLISECONDS_BETWEEN_CHECK) {
                MspLog.d(TAG, "saveIpcInvokeTimeQueueMapToSp");
                saveInvokeTimeQueueMapToSp();
                isDirty = false;
                lastSaveTime = currentTime;
                // The clean-up check rides on a save, so it runs at most once per 30 s and only
                // after a change.
                clearExpiredRecordsIfDue();
            }
        }

    }

    /**
     * The stored time is 0 when missing or unreadable, so the first check runs a clean-up; the new
     * time is saved before the pass starts, so later calls within 48 hours return early.
     */
    public void clearExpiredRecordsIfDue() {
        long currentTime = System.currentTimeMillis();
        long lastClearUpTime = getClearUpTime();
        if (currentTime - lastClearUpTime <= MILLISECONDS_BETWEEN_CLEAR_UP_TIME) {
            return;
        }
        saveClearUpTime(currentTime);
        clearExpiredRecordsInSp();
    }

    public final void clearExpiredRecordsInSp() {
        // Works only on stored values, not on ipcInvokeTimeQueueMap, so a queue still held in
        // memory is written again by the next save.
        ThreadExecutor.getInstance().execute(() -> {
            try {
                Context context = SdkRunTime.getInstance().getContext();
                if (context == null) {
                    MspLog.e(TAG, "Context is null, cannot get clear_remote_data from sp");
                    return;
                }
                String ipcInvokeTimeQueuePrefsKey = RateLimitUtil.withProcessSuffix(IPC_INVOKE_TIME_QUEUE_PREFS_KEY);
                SharedPreferencesHelper prefs = new SharedPreferencesHelper(context, ipcInvokeTimeQueuePrefsKey, Context.MODE_PRIVATE);
                Map<String, ?> cacheMap = prefs.getAll();
                if (cacheMap == null || cacheMap.isEmpty()) {
                    return;
                }
                boolean changed = false;
                for (Map.Entry<String, ?> entry : cacheMap.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Skips empty keys and the clean-up time entry, which is a number and not a
                    // queue string.
                    if (TextUtils.isEmpty(key) || key.equals(RateLimitUtil.withProcessSuffix(RATE_LIMIT_CLEAR_UP_TIME_KEY))) {
                        continue;
                    }
                    if (value instanceof String) {
                        String queueStr = (String) value;
                        LinkedList<Long> queue = RateLimitUtil.splitToLongList(queueStr, ",");
                        if (!RateLimitUtil.isNullOrEmpty(queue)) {
                            // Queues are stored oldest first, so the last entry is the newest
                            // call; if even that is over 48 hours old the whole key is removed.
                            Long latestTime = queue.peekLast();
                            if (latestTime == null) {
                                continue;
                            }
                            if (System.currentTimeMillis() - latestTime > MILLISECONDS_BETWEEN_CLEAR_UP_TIME) {
                                prefs.remove(key);
                                changed = true;
                            }
                        }
                    }
                }
                if (changed) {
                    // Removals are committed once, after the loop.
                    prefs.apply();
                }
            } catch (Exception e) {
                MspLog.e(TAG, e);
            }
        });
    }

    /**
     * Returns 0 when there is no context, no stored value or a read error, which makes
     * clearExpiredRecordsIfDue treat the clean-up as due.
     */
    public final long getClearUpTime() {
        long result = 0;
        Context context = SdkRunTime.getInstance().getContext();
        if (context == null) {
            MspLog.e(TAG, "Context is null, cannot get clear_up_time from sp");
            return result;
        }
        try {
            String ipcInvokeTimeQueuePrefsKey = RateLimitUtil.withProcessSuffix(IPC_INVOKE_TIME_QUEUE_PREFS_KEY);
            SharedPreferencesHelper prefs = new SharedPreferencesHelper(context, ipcInvokeTimeQueuePrefsKey, Context.MODE_PRIVATE);
            result = (long) prefs.get(RATE_LIMIT_CLEAR_UP_TIME_KEY, 0L);
        } catch (Exception e) {
            MspLog.e(TAG, e);
        }
        return result;
    }


    /**
     * Returns null for an empty key, no context, no stored string (splitToLongList gives null for
     * an empty string) or an error; the caller then starts an empty queue. The stored format is
     * timestamps joined by commas, oldest first.
     */
    public final LinkedList<Long> loadInvokeTimeQueueFromSp(String ipcInvokeTimeQueueMapKey) {
        if (TextUtils.isEmpty(ipcInvokeTimeQueueMapKey)) {
            return null;
        }
        LinkedList<Long> result = null;
        try {
            Context context = SdkRunTime.getInstance().getContext();
            if (context == null) {
                MspLog.e(TAG, "Context is null, cannot get ipc_invoke_time_queue from sp");
                return result;
            }
            String ipcInvokeTimeQueuePrefsKey = RateLimitUtil.withProcessSuffix(IPC_INVOKE_TIME_QUEUE_PREFS_KEY);
            SharedPreferencesHelper prefs = new SharedPreferencesHelper(context, ipcInvokeTimeQueuePrefsKey, Context.MODE_PRIVATE);
            String ipcInvokeTimeQueue = (String) prefs.get(ipcInvokeTimeQueueMapKey, "");
            result = RateLimitUtil.splitToLongList(ipcInvokeTimeQueue, ",");
        } catch (Exception e) {
            MspLog.e(TAG, e);
        }
        return result;
    }

    /**
     * Writes into the same per-process prefs file that holds the queues.
     */
    public final void saveClearUpTime(long currentTime) {
        Context context = SdkRunTime.getInstance().getContext();
        if (context == null) {
            MspLog.e(TAG, "Context is null, cannot save clear_up_time to sp");
            return;
        }
        try {
            String ipcInvokeTimeQueuePrefsKey = RateLimitUtil.withProcessSuffix(IPC_INVOKE_TIME_QUEUE_PREFS_KEY);
            SharedPreferencesHelper prefs = new SharedPreferencesHelper(context, ipcInvokeTimeQueuePrefsKey, Context.MODE_PRIVATE);
            prefs.put(RATE_LIMIT_CLEAR_UP_TIME_KEY, currentTime);
            prefs.apply();
        } catch (Exception e) {
            MspLog.e(TAG, e);
        }
    }

    /**
     * Writes every in-memory queue, including empty ones, to its own key as a comma-joined string;
     * each queue is locked only while it is joined, so checks on other keys keep running. An empty
     * queue is stored as an empty string, which loading reads back as no queue.
     */
    public final void saveInvokeTimeQueueMapToSp() {
        ThreadExecutor.getInstance().execute(() -> {
            try {
                Context context = SdkRunTime.getInstance().getContext();
                if (context == null) {
                    MspLog.e(TAG, "Context is null, cannot save ipc_invoke_time_queue_map to sp");
                    return;
                }
                String ipcInvokeTimeQueuePrefsKey = RateLimitUtil.withProcessSuffix(IPC_INVOKE_TIME_QUEUE_PREFS_KEY);
                SharedPreferencesHelper prefs = new SharedPreferencesHelper(context, ipcInvokeTimeQueuePrefsKey, Context.MODE_PRIVATE);
                for (Map.Entry<String, LinkedList<Long>> entry : ipcInvokeTimeQueueMap.entrySet()) {
                    String key = entry.getKey();
                    LinkedList<Long> value = entry.getValue();
                    String ipcInvokeTimeQueue = null;
                    synchronized (value) {
                        ipcInvokeTimeQueue = RateLimitUtil.joinQueue(value, ",");
                    }
                    prefs.put(key, ipcInvokeTimeQueue);
                }
                prefs.apply();
            } catch (Exception e) {
                MspLog.e(TAG, e);
            }
        });
    }


    /**
     * Update or set the rate control strategy of the specified class and target.
     * A null strategy removes the existing one.
     */
    public void updateRateLimit(Class<?> clazz, String target, RateLimitStrategy strategy) {
        // A null class or target is ignored instead of registering under the default key
        // RateLimitUtil would build.
        if (clazz == null || target == null) return;
        if (strategy == null) {
            removeRateLimit(clazz, target);
            return;
        }
        String rateLimitKey = RateLimitUtil.buildStrategyKey(clazz, target);
        // Timestamp queues are keyed separately by method index and are kept, so recent calls
        // still count against a replacing strategy's limits.
        rateLimitStrategyMap.put(rateLimitKey, strategy);
        MspLog.v(TAG, "update RateLimit:" + rateLimitKey);
    }

    /**
     * Remove the rate control strategy of the specified class and target.
     */
    public void removeRateLimit(Class<?> clazz, String target) {
        if (clazz == null || target == null) return;
        String rateLimitKey = RateLimitUtil.buildStrategyKey(clazz, target);
        // Queues and stored timestamps for the pair are kept and apply again if a strategy is
        // registered later.
        rateLimitStrategyMap.remove(rateLimitKey);
        MspLog.v(TAG, "remove RateLimit:" + rateLimitKey);
    }

}
