/*
 * Sets whether a DownloadManager may access all downloads. Calls to Utils.a() choose among
 * DownloadManagerWrapper, an OPRuntimeException, or the hidden setAccessAllDownloads(boolean)
 * method, reached through reflection.
 */
package com.ixlalor.compat.app;

import android.app.DownloadManager;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.DownloadManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class DownloadManagerNative {

    public static void setAccessAllDownloads(DownloadManager downloadManager, boolean accessAllDownloads) {
        if (Utils.a()) {
            DownloadManagerWrapper.setAccessAllDownloads(downloadManager, accessAllDownloads);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The boolean parameter type is passed on its own here, not inside a Class array as
            // elsewhere.
            Method method=MethodReflection.b(DownloadManager.class,"setAccessAllDownloads",boolean.class);
            MethodReflection.d(method,downloadManager,accessAllDownloads);
        }
    }
}
