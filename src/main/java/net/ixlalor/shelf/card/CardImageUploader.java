/*
 * Writes a bitmap as PNG to a content URI after fitting it to the device screen, and returns that
 * URI with a timestamp query parameter. getScreenSize supplies the real display size, or 1080 x
 * 1920 when no window manager can be used. uploadImage shrinks images wider than the screen,
 * rejects ones that are still taller than it, then compresses through the content resolver. Each
 * failure path logs and returns null.
 */
package net.ixlalor.shelf.card;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;
import java.io.OutputStream;

class CardImageUploader {
    public static final String  TAG = "a";
    public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        // A context whose class is named IsolatedContext skips the window manager lookup and falls
        // through to the default size.
        if (!context.getClass().getSimpleName().equals("IsolatedContext")) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getRealSize(size);
                return size;
            }
        }

        // Return 1080P screen size by default
        size.x = 1080;
        size.y = 1920;
        return size;
    }

    public static String uploadImage(Context context, Uri uri, Bitmap bitmap) {
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            Log.e(TAG, "Invalid content resolver");
            return null;
        }

        Point screenSize = getScreenSize(context);
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;
        int imageWidth = bitmap.getWidth();
        Log.d(TAG, "image width: " + imageWidth + ", screen width: " + screenWidth);
        if (imageWidth > screenWidth) {
            // The ratio keeps the aspect. Example: a 2160 x 3840 image on a 1080-wide screen gives
            // 0.5, which makes it 1080 x 1920.
            float ratio = (float) screenWidth / imageWidth;
            int width = (int) (ratio * bitmap.getWidth());
            int height = (int) (ratio * bitmap.getHeight());

            try {
                Log.d(TAG, "scale image: W=" + width + ", H=" + height);
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "Failed to create scaled bitmap, error: %s", e);
                return null;
            }
        }

        int imageHeight = bitmap.getHeight();
        // Height is checked only after width scaling. A narrow, tall image, such as 1080 x 2400 on
        // a 1080 x 1920 screen, is rejected, not scaled down.
        if (imageHeight > screenHeight) {
            Log.e(TAG, "Image size after resize (" + bitmap.getWidth() + " x " + bitmap.getHeight() +
                ") is still too large");
            return null;
        }

        try (OutputStream os = resolver.openOutputStream(uri, "w")) {
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(COMPRESS_FORMAT, 100, os);

        } catch (IOException e) {
            Log.e(TAG, "Failed write card image bitmap to card provider, error: " +
                e.getMessage());
            return null;

        } catch (Exception e) {
            Log.e(TAG, "Failed write bitmap to card provider, error: " + e.getMessage());
            return null;
        }

        // Append a timestamp so each upload yields a distinct uri
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The same base URI gets a fresh timestamp value on each successful call.
        Uri uriWithTimestamp = uri.buildUpon()
            .appendQueryParameter("timestamp", timestamp)
            .build();
        Log.d(TAG, "Image uploaded: uri=" + uriWithTimestamp);
        return uriWithTimestamp.toString();
    }
}
