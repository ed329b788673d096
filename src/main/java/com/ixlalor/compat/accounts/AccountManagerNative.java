/*
 * Returns the accounts held by one user from an AccountManager. Calls to Utils.a() choose among
 * AccountManagerWrapper, an OPRuntimeException, or the hidden getAccountsAsUser(int) method,
 * reached through the reflection helpers by name and parameter types.
 */
package com.ixlalor.compat.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;

import androidx.annotation.NonNull;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.accounts.AccountManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class AccountManagerNative {
    public static Account[] getAccountsAsUser(@NonNull AccountManager accountManager, int userId) {
        if (Utils.a()) {
            return AccountManagerWrapper.getAccountsAsUser(accountManager, userId);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.b(AccountManager.class, "getAccountsAsUser", new Class[]{int.class});
            // The userId is autoboxed into the argument list, and the result is cast straight to
            // Account[].
            return (Account[]) MethodReflection.d(method, accountManager, userId);
        }
    }
}
