/*
 * Requests the auto-track configuration for an app id and debug flag, and passes the result on.
 * Each request builds a new AutoTrackConfigControl, stores it in configControl and subscribes a
 * Kotlin Function1 that logs the entity and forwards it to the caller's callback; release only
 * acts on the control stored most recently.
 */
package com.oplus.nearx.track.autoevent.remoteconfig;

import com.oplus.nearx.track.autoevent.AutoTrackLog;
import com.oplus.nearx.track.autoevent.remoteconfig.cloudconfig.entity.AutoTrackEntity;
import com.oplus.nearx.track.autoevent.remoteconfig.control.AutoTrackConfigControl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AutoTrackConfigRequestHelper {

    private static final String TAG = "Track.AutoTrackConfigRequestHelper";
    private AutoTrackConfigControl configControl;

    public interface IApiCallback {
        void onSuccess(AutoTrackEntity entity);
    }

    /**
     * The callback may be null; the entity is then only logged.
     */
    public void requestAutoTrackConfig(long appId, boolean debugMode, final IApiCallback callback) {
        configControl = new AutoTrackConfigControl(appId, debugMode);
        configControl.subscribeControl(new Function1<AutoTrackEntity, Unit>() {
            @Override
            public Unit invoke(AutoTrackEntity entity) {
                AutoTrackLog.d(TAG, String.format("appId=[%s] isTestDevice=[%s] requestAutoTrackConfig success... result: %s",
                        appId, debugMode, entity));
                if (callback != null) {
                    callback.onSuccess(entity);
                }
                return null;
            }
        });
    }

    /**
     * Does nothing until a request has stored a control.
     */
    public void release() {
        if (configControl != null) {
            configControl.release();
        }
    }
}
