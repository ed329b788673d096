/*
 * Wraps one picture that may come from a URL, a resource id, a Bitmap or a Drawable, chosen by
 * source. getBitmap produces pixels for the three local sources. uploadIfChanged checksums those
 * pixels with Adler-32 and passes the bitmap to a caller-supplied ImageUploader only when the
 * checksum differs from the previous one; it returns the URL, checksum and an error code in an
 * ImageResult. URL sources skip both steps and pass url through.
 */
package net.ixlalor.shelf.card;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.zip.Adler32;

@SuppressWarnings("unused")
public class Image {

    public static final String TAG = Image.class.getSimpleName();
    /**
     * Decides which of the fields below is read; the others are ignored. With a null source, both
     * switches throw NullPointerException.
     */
    public Image.SourceType source;
    public String url;
    public int resId;
    public Resources resources;
    public Bitmap bitmap;
    public Drawable drawable;

    public final Bitmap getBitmap() {
        switch (source) {
            case BITMAP:
                return bitmap;
            case RESOURCE:
                // decodeResource returns null when the resource cannot be decoded, and
                // uploadIfChanged then reports error 800.
                return BitmapFactory.decodeResource(resources, resId);
            case DRAWABLE:
                if (drawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable) drawable).getBitmap();
                } else if (drawable instanceof ColorDrawable) {
                    // A ColorDrawable has no size, so one pixel of its color is enough.
                    Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, 1, 1);
                    drawable.draw(canvas);
                    return bitmap;
                } else {
                    // Drawables without intrinsic size are drawn at one pixel, as for ColorDrawable.
                    int width = Math.max(drawable.getIntrinsicWidth(), 1);
                    int height = Math.max(drawable.getIntrinsicHeight(), 1);
                    try {
                        if (drawable instanceof NinePatchDrawable) {
                            // An opaque nine-patch is drawn into RGB_565, which has no alpha
                            // channel; any other opacity keeps ARGB_8888.
                            Bitmap bitmap = Bitmap.createBitmap(width, height,
                                    drawable.getOpacity() != PixelFormat.OPAQUE
                                            ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                            Canvas canvas = new Canvas(bitmap);
                            drawable.setBounds(0, 0, width, height);
                            drawable.draw(canvas);
                            return bitmap;
                        } else {
                            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                            drawable.draw(canvas);
                            return bitmap;
                        }
                    } catch (OutOfMemoryError e) {
                        Log.e(TAG, "the set image is too large");
                        // When allocation fails, a 1x1 empty bitmap is returned, so the caller
                        // uploads that instead of getting an error code.
                        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    }
                }
            // URL has no local pixels, so getBitmap returns null for it.
            default:
                break;
        }

        return null;
    }

    public ImageResult uploadImage(ImageUploader uploader) {
        // Passes 1, the ImageResult default checksum, as the previous value, so the image is
        // uploaded unless its pixel checksum equals 1.
        return uploadIfChanged(uploader, 1L);
    }

    /**
     * errorCode stays 0 on success, and the cases below set it otherwise. The style classes return
     * any nonzero code as their own result, including 10 for an unchanged image.
     */
    public ImageResult uploadIfChanged(ImageUploader uploader, long oldChecksum) {
        Adler32 adler = new Adler32();
        ImageResult result = new ImageResult();

        switch (source) {
            case BITMAP:
            case RESOURCE:
            case DRAWABLE:
                final Bitmap bitmap = getBitmap();
                if (bitmap == null) {
                    // no bitmap could be produced
                    result.errorCode = 800;
                    return result;
                }

                // The buffer is sized to the bitmap's byte count, so copyPixelsToBuffer fills it
                // exactly and the checksum covers every pixel byte.
                ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
                bitmap.copyPixelsToBuffer(byteBuffer);
                adler.update(byteBuffer.array());
                result.checksum = adler.getValue();
                // A caller can pass the checksum of an earlier upload to avoid sending identical
                // pixels again. result.checksum is set in both branches so it can be kept for the
                // next call.
                if (result.checksum != oldChecksum) {
                    result.url = uploader.upload(bitmap);
                    if (TextUtils.isEmpty(result.url)) {
                        // upload failed
                        result.errorCode = 900;
                    }
                } else {
                    Log.d(TAG, "identical image, do nothing");
                    // same checksum as before
                    result.errorCode = 10;
                }
                break;
            case URL:
                // URL sources keep checksum at 1 and errorCode at 0, and the uploader is never
                // called.
                result.url = url;
                break;
        }

        return result;
    }

    /**
     * Callback that stores a bitmap and returns its URL; an empty or null return counts as
     * failure.
     */
    public interface ImageUploader {
        String upload(Bitmap bitmap);
    }

    /**
     * Non-static inner class, so it can only be created through an Image instance, as
     * uploadIfChanged does.
     */
    public class ImageResult {
        public int errorCode = 0;
        public String url = null;
        public long checksum = 1L;
    }

    public enum SourceType {
        URL, RESOURCE, BITMAP, DRAWABLE
    }
}
