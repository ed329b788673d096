/*
 * Mutable auto-track options whose setters return the same object for chaining; every flag starts
 * false.
 */
package com.oplus.nearx.track.autoevent;

public class AutoTrackConfigOptions implements Cloneable {
    public boolean mLogEnabled;
    public boolean mHeatMapEnabled;
    boolean mEnableSession = false;

    @Override
    protected AutoTrackConfigOptions clone() {
        try {
            // super.clone() makes a shallow copy, which is enough here since all fields are
            // booleans.
            return (AutoTrackConfigOptions) super.clone();
        } catch (final CloneNotSupportedException e) {
            AutoTrackLog.printStackTrace(e);
        }
        // Reached only if cloning fails; the original object is returned instead of a copy.
        return this;
    }

    /**
     *
     * @param enable true 打印 log
     *              false 不打印
     */
    public AutoTrackConfigOptions enableLog(boolean enable){
        this.mLogEnabled=enable;
        return this;
    }

    public boolean isEnableSession() {
        return mEnableSession;
    }

    public AutoTrackConfigOptions enableSession(boolean enableSession) {
        this.mEnableSession = enableSession;
        return this;
    }

    public AutoTrackConfigOptions enableHeatMap(boolean enable) {
        this.mHeatMapEnabled = enable;
        return this;
    }
}
