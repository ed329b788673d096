/*
 * Saves images to the shared gallery through MediaStore. savePicture reads a type and a url from
 * its input with DataAnalysisUtils. It then either downloads the image over HTTP or decodes the
 * Base64 data after the first comma. Both paths decode to a Bitmap and pass it to saveBitmap with
 * a name made of imageRCC_ plus a timestamp, and saveSignImage inserts the MediaStore entry and
 * writes the bitmap as PNG. Errors are logged, not thrown.
 */
package com.ixlalor.membership.utils;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.ixlalor.membership.AppApplication;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SaveImgeUtils {
    protected static final String TAG = "SaveImgeUtils" ;
    private static final String BASE64_ENCODE_SPLIT = "," ;
    public static final String TIME_FORMAT = "yyyy_MM_dd_HH_mm_ss";
    public static final String IMGE_NAME = "imageRCC_";
    public static final String IMGE_FORMAT = "image/png";

    public static final int STATUS_CODE = 200 ;
    public static final String CHINA_ZONE = "GMT+08:00" ;

    public static String getCurrentTimestamp() {
        SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT);
        // The timestamp is always in UTC+8, whatever the device zone, and has second resolution,
        // so two saves in the same second get the same display name.
        df.setTimeZone(TimeZone.getTimeZone(CHINA_ZONE));
        return df.format(new Date(System.currentTimeMillis()));
    }

    public static void saveBase64Imge(String base64Data) {
        byte[] decode = Base64.decode(base64Data, Base64.DEFAULT);
        // decodeByteArray returns null for bytes that are not an image; the null bitmap then fails
        // inside saveSignImage, which logs the error.
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        String path = IMGE_NAME + getCurrentTimestamp() ;
        saveBitmap(bitmap, path);

    }

    /**
     * Runs the request on the calling thread. On the main thread Android throws
     * NetworkOnMainThreadException, which the catch below logs, and nothing is saved.
     */
    public static void saveUrlImge(String imageUrl) {
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(imageUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            // Only a 200 response is decoded; any other status is dropped without a log.
            if (httpURLConnection.getResponseCode() == STATUS_CODE) {
                inputStream = httpURLConnection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                String path = IMGE_NAME + getCurrentTimestamp() ;
                saveBitmap(bitmap, path);
            }
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e2) {
                LogUtils.d(e2.getMessage());
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Always returns true; the outcome of the write is only logged, inside saveSignImage.
     */
    public static boolean saveBitmap(Bitmap bitmap, String strFileName) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + strFileName;
        saveSignImage(strFileName,bitmap);
        return true;
    }

    public static void savePicture(String pictureData) {

        if (!TextUtils.isEmpty(pictureData)) {
            String pictureType = DataAnalysisUtils.dataAnalysis(pictureData, "type");
            String pictureUrl = DataAnalysisUtils.dataAnalysis(pictureData, "url");

            // Any type other than URL is treated as Base64 data.
            if (pictureType.equals("URL")) {
                saveUrlImge(pictureUrl);
            } else {
                // Expects a data-URI-style value such as data:image/png;base64,<data>; without a
                // comma, split[1] throws ArrayIndexOutOfBoundsException.
                String[] split = pictureUrl.split(BASE64_ENCODE_SPLIT);
                saveBase64Imge(split[1]);
            }
        }
    }

    public static void saveSignImage(String signPngName, Bitmap bitmap){
        OutputStream fout = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME,signPngName);
            // RELATIVE_PATH exists only from API 29, so it is set only there; there the image lands
            // in DCIM of shared storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH,"DCIM/");
            }
            values.put(MediaStore.MediaColumns.MIME_TYPE,IMGE_FORMAT);
            // insert creates the gallery entry first; the bitmap bytes are then written to it
            // through the returned Uri.
            Uri uri = AppApplication.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
            if (uri!=null){
                fout = AppApplication.getContext().getContentResolver().openOutputStream(uri);
            }
            if (fout!=null) {
                // PNG is lossless, so the quality argument 0 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG,0,fout);
                fout.flush();
            }
        }catch (Exception e){
            LogUtils.e(TAG,"saveSignImage::Exception:"+e.getMessage(), new Object[0]);
        }finally {
            try {
                if (null!=fout){
                    fout.close();
                }
            } catch (Exception e2){
                LogUtils.e(TAG,"saveSignImage::Exception2:"+e2.getMessage(), new Object[0]);
            }
        }
    }
}
