package com.heytap.mspsdk.ratelimit;

import android.app.Application;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class RateLimitUtil {
//Default value of rate limit strategy key
public static final String DEFAULT_RATE_LIMIT_KEY = "default";
//Separator for strategy components (class name, target, process name, index)
private static final String RATE_LIMIT_KEY_SEPARATOR = "?@?";

/**
 * Build the key string for rate limiting strategy
 * Format: className?@?target?@?processName
 * 构建限流策略的键字符串
 * 格式: 类名?@?目标?@?进程名
 */
public static String buildStrategyKey(Class<?> clazz, String target) {
    // A null class or target maps every such caller onto the one shared key "default".
    return clazz == null || target == null ? DEFAULT_RATE_LIMIT_KEY :
            clazz.getName() + RATE_LIMIT_KEY_SEPARATOR + target + RATE_LIMIT_KEY_SEPARATOR + currentProcessName();
}

/**
 * Build the key string for ipc_invoke_time_queue
 * Format: className?@?target?@?index?@?processName
 */
public static String buildQueueKey(Class<?> clazz, String target, int index) {
    // A negative index also falls back to "default", so all such calls share one queue.
    return clazz == null || target == null || index < 0 ? DEFAULT_RATE_LIMIT_KEY :
            clazz.getName() + RATE_LIMIT_KEY_SEPARATOR + target + RATE_LIMIT_KEY_SEPARATOR + index + RATE_LIMIT_KEY_SEPARATOR + currentProcessName();
}

/**
 * Get the current process name
 * 获取当前进程名称
 */
public static String currentProcessName() {
    // Application.getProcessName needs API level 28. It keeps the keys of different processes
    // apart.
    return Application.getProcessName();
}

//Check if a list is null or empty
//检查列表是否为null或空
public static boolean isNullOrEmpty(List<?> list) {
    return list == null || list.isEmpty();
}

//Parse long from String, return 0 if failed
//从字符串解析long值，失败时返回0
public static long parseLongSafely(String value) {
    try {
        // An unparsable or null entry becomes 0. The window pruning in RateLimitManager then
        // discards it as older than any window.
        return Long.parseLong(value);
    } catch (Exception e) {
        return 0;
    }
}

//Join a queue into a string with a separator
//将队列用分隔符拼接成字符串
public static String joinQueue(Queue<?> queue, String delimiter) {
    if (queue == null || TextUtils.isEmpty(delimiter)) return "";
    StringBuilder sb = new StringBuilder();
    for (Object o : queue) {
        // A null element becomes an empty field, and splitToLongList skips empty fields. Example:
        // [1, null, 3] joins to "1,,3" and reloads as [1, 3].
        sb.append(o == null ? "" : o.toString()).append(delimiter);
    }
    if (sb.length() > 0) {
        // Drops the trailing separator, so "1,2," becomes "1,2".
        sb.deleteCharAt(sb.lastIndexOf(delimiter));
    }
    return sb.toString();
}

//Append the current process name to the key, separated by ?@?
//为键追加当前进程名，以?@?分隔
public static String withProcessSuffix(String key) {
    return key == null ? "" : key + RATE_LIMIT_KEY_SEPARATOR + currentProcessName();
}

//Split string to LinkedList<Long>
//拆分字符串为LinkedList<Long>
public static LinkedList<Long> splitToLongList(String str, String separator) {
    if (TextUtils.isEmpty(str) || TextUtils.isEmpty(separator)) return null;
    // split treats the separator as a regular expression, and a plain "," matches literally.
    // Trailing empty fields are discarded.
    String[] numbers = str.split(separator);
    LinkedList<Long> invokeTimeQueue = new LinkedList<>();
    for (String numberStr : numbers) {
        if (TextUtils.isEmpty(numberStr)) continue;
        long number = parseLongSafely(numberStr);
        invokeTimeQueue.add(number);
    }
    return invokeTimeQueue;
}
}
