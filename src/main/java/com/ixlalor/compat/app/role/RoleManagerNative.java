/*
 * Adds or removes a package as holder of a named role for one user, and reports the outcome
 * through a Boolean consumer run on the caller's executor. Each method tries up to four routes in
 * turn: an Oplus compat class when VersionUtils.a() is true, then RoleManagerWrapper when
 * Utils.a() is true, then an OPRuntimeException, and finally a reflective lookup of the same-named
 * RoleManager method. The two methods differ only in which role method each route reaches.
 */
package com.ixlalor.compat.app.role;

import android.app.role.RoleManager;
import android.content.Context;
import android.os.UserHandle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ixlalor.annotation.ApiAdapterTag;
import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.role.RoleManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * 适配ROM中RoleManager
 *
 * @see {@link RoleManager}
 */
@RequiresApi
public class RoleManagerNative {

    /**
     * 请参阅手册  api, 添加角色
     * @param manager
     * @param roleName
     * @param packageName
     * @param flags
     * @param user
     * @param executor
     * @param callback
     */
    @ApiAdapterTag
    public static void addRoleHolderAsUser(Context context, @NonNull RoleManager manager,
            @NonNull String roleName, @NonNull String packageName, int flags,
            @NonNull UserHandle user, @NonNull Executor executor,
            @NonNull Consumer<Boolean> callback)
            throws UnSupportedApiVersionException {
        // This first route takes the Context instead of the RoleManager, so the @NonNull manager
        // is used only by the later routes.
        if (VersionUtils.a()) {
            com.oplus.compat.app.role.RoleManagerNative
                    .a(context, roleName, packageName, flags, user, executor, callback);
        } else if (Utils.a()) {
            // The wrapper route gets the manager but no Context, which is the reverse of the route
            // above.
            RoleManagerWrapper.addRoleHolderAsUser(
                    manager, roleName, packageName, flags, user, executor, callback);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // This array goes with the name to MethodReflection.b. Its entries must line up, in
            // order, with the six arguments that follow manager in the call below, and flags must
            // be the primitive int.
            Class[] parameterTypes = new Class[]{String.class, String.class, int.class, UserHandle.class,
                    Executor.class, Consumer.class};
            // The manager is passed ahead of the six role arguments. The remaining arguments keep
            // the same order as parameterTypes.
            MethodReflection.d(
                    MethodReflection.b(RoleManager.class,
                            "addRoleHolderAsUser", parameterTypes), manager, roleName,
                    packageName, flags, user, executor, callback);
        }
    }

    /**
     * 请参阅手册  api, 删除角色
     * @param manager
     * @param roleName
     * @param packageName
     * @param flags
     * @param user
     * @param executor
     * @param callback
     */
    @ApiAdapterTag
    public static void removeRoleHolderAsUser(Context context, @NonNull RoleManager manager,
            @NonNull String roleName, @NonNull String packageName, int flags,
            @NonNull UserHandle user, @NonNull Executor executor,
            @NonNull Consumer<Boolean> callback)
            throws UnSupportedApiVersionException {
        // Same route order as addRoleHolderAsUser, except that the compat class's b is called here
        // instead of a.
        if (VersionUtils.a()) {
            com.oplus.compat.app.role.RoleManagerNative
                    .b(context, roleName, packageName, flags, user, executor, callback);
        } else if (Utils.a()) {
            RoleManagerWrapper.removeRoleHolderAsUser(
                    manager, roleName, packageName, flags, user, executor, callback);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // Same six-type signature as the add path. Only the method name passed to the lookup
            // differs.
            Class[] parameterTypes = new Class[]{String.class, String.class, int.class, UserHandle.class,
                    Executor.class, Consumer.class};
            MethodReflection.d(
                    MethodReflection.b(RoleManager.class,
                            "removeRoleHolderAsUser", parameterTypes), manager, roleName,
                    packageName, flags, user, executor, callback);
        }
    }
}
