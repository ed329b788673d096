/*
 * Renders QR codes as ARGB bitmaps with ZXing, each using UTF-8, the highest error-correction
 * level and no quiet-zone margin. The encoded BitMatrix is copied row by row into a pixel array,
 * with set modules black and the rest white. createQRCodeWithLogo pastes a scaled logo over the
 * center pixels and keeps the logo size in the shared static IMAGE_HALFWIDTH. createQRImage sizes
 * the code from the Activity's display width and draws the logo with a Canvas through addLogo.
 * Encoding failures are logged and produce a null result.
 */
package com.ixlalor.membership.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class QRCodeUtil {
    /**
     * Half the side of the logo square in pixels. createQRCodeWithLogo overwrites it with width /
     * 10 on every call, so the logo covers a width / 5 square, for example 100 x 100 for width
     * 500.
     */
    private static int IMAGE_HALFWIDTH = 50;

    public static Bitmap createQRCode(String content) {
        return createQRCode(content, 600);
    }

    public static Bitmap createQRCodeWithLogo(String content, Bitmap logo) {
        return createQRCodeWithLogo(content, 500, logo);
    }

    public static Bitmap createQRCode(String content, int width) {
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H still decodes with about 30% of the code unreadable, which is what allows a
            // logo to cover the center.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hst.put(EncodeHintType.MARGIN, 0);

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bm = writer.encode(content, BarcodeFormat.QR_CODE, width, width, hst);

            // Row-major layout: pixel (x, y) sits at y * width + x, the same stride that is passed
            // to setPixels below.
            int[] pixels = new int[width * width];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    if (bm.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, width);
            return bitmap;
        } catch (WriterException e) {
            // Encoding failures, such as content too long for one QR code at level H, give a null
            // bitmap.
            LogUtils.d(e.getMessage());
            return null;
        }
    }

    public static Bitmap createQRCodeWithLogo(String content, int width, Bitmap logo) {
        try {
            IMAGE_HALFWIDTH = width / 10;
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hst.put(EncodeHintType.MARGIN, 0);

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bm = writer.encode(content, BarcodeFormat.QR_CODE, width, width, hst);
            int w = bm.getWidth();
            int h = bm.getHeight();
            // Center of the matrix. For width 500, x = y = 250, and with IMAGE_HALFWIDTH 50 the
            // strict tests below cover i and j from 201 to 299.
            int x = w / 2;
            int y = h / 2;


            Matrix m = new Matrix();
            // x and y scale independently, so the logo is stretched to a square of side 2 *
            // IMAGE_HALFWIDTH; for example, a 200 x 100 logo with half width 50 gets sx 0.5 and sy
            // 1.0.
            float sx = (float) 2 * IMAGE_HALFWIDTH / logo.getWidth();
            float sy = (float) 2 * IMAGE_HALFWIDTH / logo.getHeight();
            m.setScale(sx, sy);
            Bitmap logoBitmap = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), m, false);


            int[] pixels = new int[width * width];
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < width; j++) {
                    if (i > x - IMAGE_HALFWIDTH && i < x + IMAGE_HALFWIDTH && j > y - IMAGE_HALFWIDTH && j < y + IMAGE_HALFWIDTH) {
                        // Maps a covered pixel to the scaled logo; with x = 250 and half width 50,
                        // i from 201 to 299 reads logo columns 1 to 99.
                        pixels[j * w + i] = logoBitmap.getPixel(i - x + IMAGE_HALFWIDTH, j - y + IMAGE_HALFWIDTH);
                    } else {
                        if (bm.get(i, j)) {
                            pixels[j * width + i] = 0xff000000;
                        } else {
                            pixels[j * width + i] = 0xffffffff;
                        }
                    }

                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, width);
            return bitmap;
        } catch (WriterException e) {
            LogUtils.d(e.getMessage());
            return null;
        }
    }


    /**
     * Returns null for a missing or zero-sized QR bitmap, and the QR bitmap itself when the logo
     * is missing or zero-sized. Otherwise it draws a copy of the QR with the logo scaled to one
     * fifth of the QR width, keeping the logo's aspect ratio.
     */
    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBm) {
        if (qrBitmap == null) {
            return null;
        } else if (logoBm == null) {
            return qrBitmap;
        }
        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoBmWidth = logoBm.getWidth();
        int logoBmHeight = logoBm.getHeight();
        if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
            return null;
        }
        if (logoBmWidth == 0 || logoBmHeight == 0) {
            return qrBitmap;
        }
        float qrBitmapWB = qrBitmapWidth * 1.0f / 5;//缩放后的宽高
        float sPercent = qrBitmapWB / logoBmWidth;//计算缩放比

        Bitmap bmp = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // Scaling about the center keeps the logo centered, since it is drawn centered in
            // unscaled coordinates. For a 600 QR and a 300 logo, sPercent is 0.4 and the logo
            // spans 240 to 360.
            canvas.scale(sPercent, sPercent, qrBitmapWidth / 2, qrBitmapHeight / 2);
            canvas.drawBitmap(logoBm, (qrBitmapWidth - logoBmWidth) / 2, (qrBitmapHeight - logoBmHeight) / 2, null);//绘制水印
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Drawing failures yield null rather than a partly drawn bitmap.
            bmp = null;
            LogUtils.d(e.getMessage());
        }
        return bmp;
    }

    public static Bitmap createQRImage(Context context, String url, Bitmap logoBm) {
        try {
            // ZXing rejects empty content, so null or empty input returns null before encoding.
            if (null == url || "".equals(url)) {
                return null;
            }

            // context must be an Activity, or the cast throws and the catch below returns null.
            // The side is three fifths of the display width in integer steps, for example 1080 / 5
            // * 3 = 648.
            int w = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 5 * 3;

            Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hst.put(EncodeHintType.MARGIN, 0);

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bm = writer.encode(url, BarcodeFormat.QR_CODE, w, w, hst);


            int[] pixels = new int[w * w];
            for (int y = 0; y < w; y++) {
                for (int x = 0; x < w; x++) {
                    if (bm.get(x, y)) {
                        pixels[y * w + x] = 0xff000000;
                    } else {
                        pixels[y * w + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, w, 0, 0, w, w);

            return null == logoBm ? bitmap : addLogo(bitmap, logoBm);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
            return null;
        }
    }
}
