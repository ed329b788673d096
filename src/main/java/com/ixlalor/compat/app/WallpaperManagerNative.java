/*
 * Reads wallpaper bitmaps and files for the lock screen or for a given user, and writes the
 * lock-screen wallpaper from a stream, all on a WallpaperManager supplied by the caller. Each
 * method first delegates to WallpaperManagerWrapper when Utils.a() holds. In its final branch it
 * calls the WallpaperManager method of the same name through MethodReflection. @NonNull on wManger
 * documents a precondition for callers and tools but adds no runtime check here.
 */
package com.ixlalor.compat.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.WallpaperManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.io.IOException;
import java.io.InputStream;

public class WallpaperManagerNative {
    /**
     * userId and hardware line up with Integer.TYPE and Boolean.TYPE in that order. The Bitmap
     * cast applies to whatever the chosen path returns.
     */
    public static Bitmap getBitmapAsUser(@NonNull WallpaperManager wManger, int userId, boolean hardware) {
        if (Utils.a()) {
            return WallpaperManagerWrapper.getBitmapAsUser(wManger, userId, hardware);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            return (Bitmap) MethodReflection.d(
                    MethodReflection.b(WallpaperManager.class, "getBitmapAsUser", new Class[]{Integer.TYPE, Boolean.TYPE}),
                    wManger, Integer.valueOf(userId), Boolean.valueOf(hardware));
        }
    }

    /**
     * Takes no argument besides the manager, so the reflective branch uses the MethodReflection.a
     * and .c pair with no Class array.
     */
    public static Bitmap getKeyguardBitmap(@NonNull WallpaperManager wManger) {
        if (Utils.a()) {
            return WallpaperManagerWrapper.getKeyguardBitmap(wManger);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            return (Bitmap) MethodReflection.c(
                    MethodReflection.a(WallpaperManager.class, "getKeyguardBitmap"),
                    wManger);
        }
    }

    /**
     * which comes before userId in both the Class array and the arguments. Both are int, so
     * swapping them would still match the types but deliver each value to the wrong parameter.
     */
    public static ParcelFileDescriptor getWallpaperFile(@NonNull WallpaperManager wManger, int which, int userId) {
        if (Utils.a()) {
            return WallpaperManagerWrapper.getWallpaperFile(wManger, which, userId);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            return (ParcelFileDescriptor) MethodReflection.d(
                    MethodReflection.b(WallpaperManager.class, "getWallpaperFile", new Class[]{Integer.TYPE, Integer.TYPE}),
                    wManger, Integer.valueOf(which), Integer.valueOf(userId));
        }
    }

    /**
     * Declares IOException for callers. in is neither read nor closed in this method and is handed
     * to whichever path runs.
     */
    public static void setKeyguardStream(@NonNull WallpaperManager wManger, InputStream in) throws IOException {
        if (Utils.a()) {
            WallpaperManagerWrapper.setKeyguardStream(wManger, in);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            MethodReflection.d(
                    MethodReflection.b(WallpaperManager.class, "setKeyguardStream", new Class[]{InputStream.class}),
                    wManger, in);
        }
    }
}
