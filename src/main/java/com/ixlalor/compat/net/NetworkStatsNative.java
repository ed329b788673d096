/*
 * Reads rows of a platform NetworkStats table either through a held NetworkStatsWrapper or
 * reflectively on android.net.NetworkStats, with the branch picked by Utils.a() on every call.
 * getValues fetches the row at an index into a caller-supplied recycle EntryNative and wraps the
 * result in a new EntryNative. getUid then reads that row's uid along the same two paths.
 */
package com.ixlalor.compat.net;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.net.NetworkStatsWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NetworkStatsNative {

    NetworkStatsWrapper mNetworkStatsWrapper;
    Object mNetworkStats;

    public NetworkStatsNative(NetworkStatsWrapper networkStatsWrapper){
        mNetworkStatsWrapper = networkStatsWrapper;
    }

    public NetworkStatsNative(Object networkStats) {
        Class cls = ClassReflection.a("android.net.NetworkStats");
        // A non-NetworkStats argument leaves mNetworkStats null, so the reflective getValues then
        // gets a null target.
        if (cls.isInstance(networkStats)) mNetworkStats = networkStats;
    }

    /**
     * recycle must be non-null, since its inner object is fetched on both paths.
     */
    public EntryNative getValues(int index, EntryNative recycle) {
        if (Utils.a()) {
            return new EntryNative(mNetworkStatsWrapper.getValues(index,recycle.getEntryWrapper()));
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        else {
            Class networkStats = ClassReflection.a("android.net.NetworkStats");
            Class entryCls = ClassReflection.c(networkStats,"Entry");
            Method getValues = MethodReflection.b(networkStats,"getValues",int.class,entryCls);
            return new EntryNative(MethodReflection.d(getValues,mNetworkStats,index,recycle.getEntry()));
        }
    }

    public static final class EntryNative {

        private Class networkStats = ClassReflection.a("android.net.NetworkStats");
        private Class mEntryCls = ClassReflection.c(networkStats,"Entry");

        private NetworkStatsWrapper.EntryWrapper mEntryWrapper;
        private Object mEntry;
        public EntryNative(NetworkStatsWrapper.EntryWrapper wrapper){
            mEntryWrapper = wrapper;
        }

        public EntryNative(Object entry) {
            // Anything that is not a NetworkStats.Entry leaves mEntry null, and getUid's
            // reflective read then throws NullPointerException.
            if (mEntryCls.isInstance(entry)) mEntry = entry;
        }

        public Object getEntry() {
            return mEntry;
        }

        public NetworkStatsWrapper.EntryWrapper getEntryWrapper() {
            return mEntryWrapper;
        }

        public int getUid() {
            if (Utils.a()) {
                return mEntryWrapper.getUid();
            }
            if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            }
            else {
                // uid is a public field of NetworkStats.Entry, read directly.
                try {
                    Field field = mEntryCls.getField("uid");
                    return field.getInt(mEntry);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    // Unlike the entry getters in NetworkStatsHistoryNative, this wraps the
                    // failure as the cause of a plain RuntimeException.
                    throw new RuntimeException(e);
                }
            }
        }
    }

}
