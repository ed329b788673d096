/*
 * Saves an image, given either as a URL or as a Base64 data URI, into the MediaStore images
 * collection under DCIM. savePicture reads the type and url fields with DataAnalysisUtils. It
 * sends URL images to saveUrlImge, which downloads them, and other types to saveBase64Imge, which
 * decodes the payload. Both decode to a Bitmap, name it imageRCC_ plus a GMT+08:00 timestamp, and
 * pass through saveBitmap to saveSignImage, which inserts a MediaStore row and writes PNG bytes to
 * it. Write failures are only logged.
 */
package com.ixlalor.membership.sdk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.ixlalor.membership.sdk.config.OPMemberConfigProxy;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SaveImageUtils {
    protected static final String TAG = "SaveImgeUtils";
    public static final String TIME_FORMAT = "yyyy_MM_dd_HH_mm_ss";
    public static final String CHINA_ZONE = "GMT+08:00";
    public static final String IMGE_NAME = "imageRCC_";
    public static final String IMGE_FORMAT = "image/png";
    public static final int STATUS_CODE = 200;
    private static final String BASE64_ENCODE_SPLIT = ",";

    // 通过系统API获取当前时间
    public static String getCurrentTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT);
        // The zone is fixed at GMT+08:00 whatever the device zone. The resolution is one second,
        // so two saves in the same second get the same display name.
        dateFormat.setTimeZone(TimeZone.getTimeZone(CHINA_ZONE));
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    //存储图片base64字符串
    public static void saveBase64Imge(String imgBase64) {
        // Malformed Base64 throws IllegalArgumentException out of this method. Bytes that are not
        // an image give a null Bitmap, and saveSignImage ignores it.
        byte[] bytes = Base64.decode(imgBase64, Base64.DEFAULT);
        Bitmap imageRCC = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        String currentTimestamp = getCurrentTimestamp();
        // The name has no extension; the PNG type comes only from the MIME_TYPE column.
        String fileName = IMGE_NAME + currentTimestamp;
        boolean saveSuccess = saveBitmap(imageRCC, fileName);
    }

    //存储图片bitmap对象
    public static boolean saveBitmap(Bitmap bitmap, String fileName) {
        String pathName = Environment.getExternalStorageDirectory().getPath();
        pathName = pathName + "/DCIM/" + fileName;
        saveSignImage(fileName, bitmap);
        // The result is true whatever saveSignImage manages to write, because that method only
        // logs its failures.
        return true;
    }

    public static void savePicture(String data) {
        if (!TextUtils.isEmpty(data)) {
            String type = DataAnalysisUtils.dataAnalysis(data, "type");
            String url =  DataAnalysisUtils.dataAnalysis(data, "url");
            // Any type other than "URL" is treated as a data URI. The text after the first comma
            // is taken as the Base64 payload, and a url without a comma is skipped.
            if (type.equals("URL")) {
                saveUrlImge(url);
            } else {
                // For "data:image/png;base64,XYZ", split[1] is "XYZ". Base64 text contains no
                // commas, so the payload is the whole second piece.
                String[] split = url.split(BASE64_ENCODE_SPLIT);
                if (split.length > 1) {
                    saveBase64Imge(split[1]);
                }
            }
        }
    }

    public static void saveSignImage(String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        OutputStream os = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            // RELATIVE_PATH is a MediaStore column from API 29, so it is set only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/");
            }
            values.put(MediaStore.Images.Media.MIME_TYPE, IMGE_FORMAT);
            ContentResolver resolver = OPMemberConfigProxy.context().getContentResolver();
            // insert returns null when the row cannot be created. In that case nothing is written
            // and nothing is logged.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
            if (uri != null) {
                os = OPMemberConfigProxy.context().getContentResolver().openOutputStream(uri);
            }
            // PNG is lossless, and Bitmap.compress ignores the quality argument for it, so the 0
            // below still writes the full image.
            if (os != null) {
                // PNG为无损压缩，100%为最大
                bitmap.compress(Bitmap.CompressFormat.PNG,0,os);
                os.flush();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "saveSignImage::Exception:" + e.getMessage());
        }finally {
            // The stream is closed here even when compress or flush throws. A close failure gets
            // its own log entry.
            try {
                if(os != null){
                    os.close();
                }
            }catch (Exception e){
                LogUtils.e(TAG, "saveSignImage::Exception2:" + e.getMessage());
            }
        }
    }

    public static void saveUrlImge(String url) {
        HttpURLConnection connection = null;
        try {
            // The network request runs on the calling thread. On the main thread Android throws
            // NetworkOnMainThreadException, which the catch below only logs, so call this from a
            // background thread.
            URL requestUrl = new URL(url);
            connection =
                    (HttpURLConnection) requestUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // Any status other than 200 is dropped without a log entry.
            if (connection.getResponseCode() == STATUS_CODE) {
                InputStream img = connection.getInputStream();
                // decodeStream returns null for data that is not an image, and saveSignImage then
                // writes nothing.
                Bitmap bitmap = BitmapFactory.decodeStream(img);
                img.close();
                String currentTimestamp = getCurrentTimestamp();
                String fileName = IMGE_NAME + currentTimestamp;
                boolean saveSuccess = saveBitmap(bitmap, fileName);
            }
        }catch (Exception e) {
            LogUtils.d(e.getMessage());
        } finally {
            if (connection != null) {
                // Runs on every path, so the connection is released even when reading or saving
                // fails.
                connection.disconnect();
            }
        }
    }
}
