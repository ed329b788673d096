/*
 * Lets callers read byte counts from a platform NetworkStatsHistory through one API. Each call
 * picks, by the result of Utils.a(), between a held NetworkStatsHistoryWrapper and a reflective
 * path on android.net.NetworkStatsHistory. Which field is set depends on the constructor used, so
 * the branch a call takes must match how the instance was built. getValues passes a recycle
 * EntryNative down and wraps the returned entry in a new EntryNative, whose getters read rx and tx
 * bytes through the same two paths.
 */
package com.ixlalor.compat.net;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.net.NetworkStatsHistoryWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NetworkStatsHistoryNative {

    /**
     * The two values are distinct single bits, so they can be combined with OR for the fields
     * argument of getValues, for example 2 | 8 = 10.
     */
    public static int FIELD_RX_BYTES;
    public static int FIELD_TX_BYTES;

    static {
        if (Utils.a()) {
            FIELD_RX_BYTES = 0x00000002;
            FIELD_TX_BYTES = 0x00000008;
        } else {
            FIELD_RX_BYTES = 0x00000002;
            FIELD_TX_BYTES = 0x00000008;
        }
    }

    NetworkStatsHistoryWrapper mNetworkStatsHistoryWrapper;
    Object mNetworkStatsHistory;

    public NetworkStatsHistoryNative(NetworkStatsHistoryWrapper networkStatsHistoryWrapper){
        mNetworkStatsHistoryWrapper = networkStatsHistoryWrapper;
    }

    public NetworkStatsHistoryNative(Object history) {
        Class cls = ClassReflection.a("android.net.NetworkStatsHistory");
        // Any object that is not an instance of the named class, including null, is dropped
        // without error and leaves mNetworkStatsHistory null.
        if (cls.isInstance(history)) mNetworkStatsHistory = history;
    }

    /**
     * recycle must be non-null, because its inner wrapper or entry is read on both paths. The
     * result is a new EntryNative, not recycle itself.
     */
    public EntryNative getValues(long start, long end, long fields, EntryNative recycle) {
        if (Utils.a()) {
            return new EntryNative(mNetworkStatsHistoryWrapper.getValues(start,end,fields,recycle.getEntryWrapper()));
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        else {
            Class networkStatsHistory = ClassReflection.a("android.net.NetworkStatsHistory");
            Class entryCls = ClassReflection.c(networkStatsHistory,"Entry");
            Method getValues = MethodReflection.b(networkStatsHistory,"getValues",long.class,long.class,long.class,entryCls);
            return new EntryNative(MethodReflection.d(getValues,mNetworkStatsHistory,start,end,fields,recycle.getEntry()));
        }
    }

    public static final class EntryNative {

        private Class networkStatsHistory = ClassReflection.a("android.net.NetworkStatsHistory");
        private Class mEntryCls = ClassReflection.c(networkStatsHistory,"Entry");

        private NetworkStatsHistoryWrapper.EntryWrapper mEntryWrapper;
        private Object mEntry;
        public EntryNative(NetworkStatsHistoryWrapper.EntryWrapper wrapper){
            mEntryWrapper = wrapper;
        }

        /**
         * Unlike NetworkStatsNative.EntryNative, no type check is made here. An object of the
         * wrong type fails only at getLong, with an IllegalArgumentException that the getters do
         * not catch.
         */
        public EntryNative(Object entry) {
            mEntry = entry;
        }

        public Object getEntry() {
            return mEntry;
        }

        public NetworkStatsHistoryWrapper.EntryWrapper getEntryWrapper() {
            return mEntryWrapper;
        }

        public long getRxBytes() {
            if (Utils.a()) {
                return mEntryWrapper.getRxBytes();
            }
            if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            }
            else {
                // rxBytes is a public long field, read directly with getLong.
                try {
                    Field field = mEntryCls.getField("rxBytes");
                    return field.getLong(mEntry);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    // Only the exception's message is passed on, not the exception itself.
                    throw new OPRuntimeException(e.getMessage());
                }
            }
        }

        public long getTxBytes() {
            if (Utils.a()) {
                return mEntryWrapper.getTxBytes();
            }
            if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            }
            else {
                try {
                    // A null mEntry, as in a wrapper-built entry, makes getLong throw
                    // NullPointerException, since txBytes is an instance field.
                    Field field = mEntryCls.getField("txBytes");
                    return field.getLong(mEntry);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    throw new OPRuntimeException(e.getMessage());
                }
            }
        }
    }

}
