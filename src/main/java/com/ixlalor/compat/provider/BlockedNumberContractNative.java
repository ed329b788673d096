/*
 * Gets the block-suppression status for blocked numbers and exposes it as one boolean. When
 * Utils.b("10.14.0") is true, the status comes from BlockedNumberContractWrapper. Otherwise
 * android.provider.BlockedNumberContract$SystemContract is reached by name through the reflection
 * helpers. BlockSuppressionStatusNative then reads isSuppressed from whichever object it was
 * handed. The static method and the constructor test the same condition, so the object passed in
 * matches the branch that reads it.
 */
package com.ixlalor.compat.provider;

import android.content.Context;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.provider.BlockedNumberContractWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.FieldReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Objects;

public class BlockedNumberContractNative {
    public static class SystemContractNative {
        public static BlockSuppressionStatusNative getBlockSuppressionStatus(Context context) {
            if (Utils.b("10.14.0")) {
                BlockedNumberContractWrapper.SystemContractWrapper.BlockSuppressionStatusWrapper wrapper = BlockedNumberContractWrapper.SystemContractWrapper.getBlockSuppressionStatus(context);
                return new BlockSuppressionStatusNative(wrapper);
            }

            if (Utils.b("10.14.0"))
                throw new OPRuntimeException("not Supported");

            // Any exception here is printed and turns into a null result, so callers must check
            // for null. That includes the NullPointerException from requireNonNull when no Method
            // comes back.
            try {
                Class c = ClassReflection.a("android.provider.BlockedNumberContract$SystemContract");
                Method method = MethodReflection.b(c, "getBlockSuppressionStatus", Context.class);
                Objects.requireNonNull(method);
                // The context is the only argument; null goes in the receiver position since the
                // platform method is static.
                Object[] args = new Object[1];
                args[0] = context;
                Object obj = MethodReflection.d(method, null, args);
                return new BlockSuppressionStatusNative(obj);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public static class BlockSuppressionStatusNative {
            public final boolean isSuppressed;

            /**
             * Expects a BlockSuppressionStatusWrapper when Utils.b("10.14.0") is true and the
             * platform BlockSuppressionStatus object otherwise. The Boolean cast unboxes, so a
             * null field value would throw.
             */
            public BlockSuppressionStatusNative(Object status) {

                if (Utils.b("10.14.0")) {
                    BlockedNumberContractWrapper.SystemContractWrapper.BlockSuppressionStatusWrapper wrapper = (BlockedNumberContractWrapper.SystemContractWrapper.BlockSuppressionStatusWrapper) status;
                    this.isSuppressed = wrapper.isSuppressed;
                } else {
                    Class c = ClassReflection.a("android.provider.BlockedNumberContract$SystemContract$BlockSuppressionStatus");
                    Field f = FieldReflection.a(c, "isSuppressed");
                    Object obj = FieldReflection.c(f, status);
                    this.isSuppressed = (Boolean) obj;
                }

            }
        }
    }
}
