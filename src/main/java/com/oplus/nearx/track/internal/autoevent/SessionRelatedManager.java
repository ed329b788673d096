/*
 * Keeps one session ID for tracked events and stores it across restarts. The singleton loads the
 * last session ID, start time and last-event time from shared preferences when it is built. Each
 * checkSession call then either starts a new random session, when the gap since the last event is
 * more than thirty minutes, or only moves the last-event time forward. Both branches write the
 * three values back as one JSON string under a single preferences key.
 */
package com.oplus.nearx.track.internal.autoevent;

import android.text.TextUtils;

import com.oplus.nearx.track.internal.storage.sp.SharePreferenceHelper;
import com.oplus.nearx.track.internal.utils.TrackExtKt;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话相关的管理器
 */
public class SessionRelatedManager {

    /**
     * 缓存的KEY
     */
    private final String cacheKey = "event.session.cutdata";
    /**
     * 会话的ID
     */
    public final String sessionIdKey = "event_session_id";
    /**
     * 会话ID的json key
     */
    private final String sessionIdJsonKey = "sessionID";
    /**
     * 会话开始时间的json key
     */
    private final String startTimeJsonKey = "startTime";
    /**
     * 上次的事件的时间的key
     */
    private final String lastEventTimeJsonKey = "lastEventTime";
    /**
     * 最近一次的事件的时间
     */
    private long lastEventTime;
    private String sessionId;
    private long sessionStartTime;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms. A gap between events larger than this ends the current
     * session.
     */
    private final long sessionTimeoutMillis = 30 * 60 * 1000;
    private final long maxSessionDurationMillis = 12 * 60 * 60 * 1000;
    private static volatile SessionRelatedManager instance;

    /**
     * Double-checked locking on a volatile field, so the constructor and its storage load run only
     * once per process.
     */
    public static SessionRelatedManager getInstance() {
        if (instance == null) {
            synchronized (SessionRelatedManager.class) {
                if (instance == null) {
                    instance = new SessionRelatedManager();
                }
            }
        }
        return instance;
    }

    private SessionRelatedManager() {
        try {
            loadFromStorage();
        } catch (Exception e) {
            TrackExtKt.getLogger().error("SessionRelatedManager", e.toString(), null);
        }
    }

    /**
     * A fresh UUID is assigned every time, but the start time changes only when the flag is set.
     * Math.max keeps lastEventTime from moving backward when startTime is older. The new state is
     * saved at once.
     */
    private void startNewSession(long startTime, boolean refreshSessionStartTime) {
        sessionId = UUID.randomUUID().toString();
        if (refreshSessionStartTime) {
            sessionStartTime = startTime;
        }
        lastEventTime = Math.max(startTime, lastEventTime);
        SharePreferenceHelper.getInstance().putString(cacheKey, serialize());
    }

    /**
     * 从缓存中恢复会话信息
     */
    private void loadFromStorage() {
        // The default passed is the current in-memory state serialized, so when nothing is stored
        // the parse below just applies the defaults again.
        String jsonStr = SharePreferenceHelper.getInstance().getString(cacheKey, serialize());
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Each field is replaced only when its key is present, so a partial entry keeps the
            // current values for the keys it lacks.
            if (jsonObject.has(sessionIdJsonKey)) {
                sessionId = jsonObject.optString(sessionIdJsonKey);
            }
            if (jsonObject.has(startTimeJsonKey)) {
                sessionStartTime = jsonObject.optLong(startTimeJsonKey);
            }
            if (jsonObject.has(lastEventTimeJsonKey)) {
                lastEventTime = jsonObject.optLong(lastEventTimeJsonKey);
            }
        } catch (JSONException e) {
            TrackExtKt.getLogger().error("SessionRelatedManager", e.toString(), null);
        }
    }

    /**
     * Example: with lastEventTime 1,000,000 and eventTime 2,900,000, the gap is 1,900,000 >
     * 1,800,000, so a new session starts at 2,900,000. With eventTime 2,000,000 the gap is
     * 1,000,000, so only lastEventTime becomes 2,000,000. An event older than lastEventTime gives
     * a negative gap and leaves the state unchanged. When nothing was stored, lastEventTime is 0,
     * so the first real epoch time starts a session.
     */
    public void checkSession(long eventTime) {
        if (eventTime - lastEventTime > sessionTimeoutMillis) {
            // 超时，开始新的会话
            startNewSession(eventTime, true);
        } else {
            lastEventTime = Math.max(eventTime, lastEventTime);
            SharePreferenceHelper.getInstance().putString(cacheKey, serialize());
        }
    }

    /**
     * Returns "" when building the JSON fails. loadFromStorage treats an empty string as nothing
     * stored.
     */
    private String serialize() {
        try {
            JSONObject cacheObject = new JSONObject();
            cacheObject.put(sessionIdJsonKey, sessionId);
            cacheObject.put(startTimeJsonKey, sessionStartTime);
            cacheObject.put(lastEventTimeJsonKey, lastEventTime);
            return cacheObject.toString();
        } catch (JSONException error) {
            TrackExtKt.getLogger().error("SessionRelatedManager", error.toString(), null);
        }
        return "";
    }
}
