/*
 * Collects the image URLs a shelf card needs, fetches each one through AppRepository, and passes
 * the keyed image URIs to CardUtil.updateShelfCard once every fetch has reported back. Member
 * status decides which URLs are collected. Status 1 takes the background, the first operation
 * image and every power image; any other status takes the background, the avatar and the first
 * operation image. All callbacks share one result map, and a failed image is stored as null so it
 * still counts toward completion. The class also draws rounded-corner bitmaps with a border and
 * decodes Base64 text into bitmaps.
 */
package com.ixlalor.membership.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.ColorInt;

import com.ixlalor.membership.card.data.CardConfigInfo;
import com.ixlalor.membership.card.data.MemberCardInfo;
import com.ixlalor.membership.card.data.OperationInfo;
import com.ixlalor.membership.card.data.PowerInfo;
import com.ixlalor.membership.card.data.ShelfCardInfo;
import com.ixlalor.membership.card.shelf.MemberStatusUtils;
import com.ixlalor.membership.card.util.CardUtil;
import com.ixlalor.membership.data.AppRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageUtils {
    private static String TAG = "Shelf ImageUtils";

    public static String getTag(){
        return TAG;
    }

    /**
     * One request is issued per collected key; if no URL was collected, no request is made and
     * updateShelfCard is never called.
     */
    public static void downloadImage(Context context, ShelfCardInfo cardInfo) {
        Map<String, String> map = getImageUrl(cardInfo);
        if (map == null) {
            Log.d(TAG, "download image is null");
            return;
        }
        Log.d(TAG, "size:" + map.size());
        // Keys come from map, so each success or error adds one distinct entry; the update fires
        // on the callback whose put makes both sizes equal, e.g. on the third distinct key when
        // there are 3 URLs.
        Map<String, String> images = new HashMap<>();
        for (String s : map.keySet()) {
            AppRepository.getInstance().getImageUri(map.get(s), cardInfo, false, new AppRepository.ImageResultCallback<ShelfCardInfo>() {
                @Override
                public void onImageResponse(ShelfCardInfo data, String imageUri) {
                    images.put(s, imageUri);
                    Log.d(ImageUtils.getTag(), "shelf card download image success, index=" + s + ", size=" + images.size());
                    if (images.size() == map.size()) {
                        CardUtil.updateShelfCard(context, cardInfo, images);
                    }
                }

                @Override
                public void onImageError(String code, String message) {
                    // The null entry makes a failed image count toward completion, so
                    // updateShelfCard receives null for that key.
                    images.put(s, null);
                    LogUtils.i(ImageUtils.getTag(), "imageurl="+map.get(s));
                    LogUtils.i(ImageUtils.getTag(), "errorCode="+code );
                    Log.e(ImageUtils.getTag(), "shelf card download image error, index=" + s + ", imageSize=" + images.size());
                    if (images.size() == map.size()) {
                        CardUtil.updateShelfCard(context, cardInfo, images);
                    }
                }
            });
        }
    }

    private static Map<String, String> getImageUrl(ShelfCardInfo cardInfo) {
        // Status 1 selects the not-logged-in image set; any other status selects the member set.
        if (MemberStatusUtils.getMemberStatus() == 1) {
            return getNotLoginImageUrl(cardInfo);
        }
        return getMemberImageUrl(cardInfo);
    }

    /**
     * Yields shelf_card_bg, adds avatar only when both card config and user info exist, and adds
     * operations_img from the first operation item; an exception is logged and the map filled so
     * far is returned.
     */
    private static Map<String, String> getMemberImageUrl(ShelfCardInfo shelfCard) {
        Log.d(TAG, "getMemberImageUrl");
        Map<String, String> map = new HashMap<>();
        try {
            if(null != shelfCard) {
                MemberCardInfo cardInfo = shelfCard.getMemberCard();
                if(null != cardInfo) {
                    // 卡面
                    CardConfigInfo cardConfig = cardInfo.getCardConfig();
                    if(null != cardConfig) {
                        // The background is stored even when null, so that key is still requested
                        // in downloadImage.
                        map.put("shelf_card_bg", cardConfig.getBackground());
                        //头像
                        if(null != cardInfo.getUserInfo()){
                            map.put("avatar", cardInfo.getUserInfo().getAvatar());
                        }
                    }
                }
                if(null != shelfCard.getOperation()){
                    List<OperationInfo> items = shelfCard.getOperation().getItems();
                    // Only the first operation item contributes, and only if it is non-null.
                    if(null != items && items.size() > 0 && null != items.get(0)) {
                        map.put("operations_img", items.get(0).getImg());
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return map;
    }

    private static Map<String, String> getNotLoginImageUrl(ShelfCardInfo shelfCard) {
        Log.d(TAG, "getNotLoginImageUrl");
        Map<String, String> map = new HashMap<>();
        try {
            if(null != shelfCard) {
                MemberCardInfo cardInfo = shelfCard.getMemberCard();
                if(null != cardInfo) {
                    // 卡面 shelf_card_bg
                    CardConfigInfo cardConfig = cardInfo.getCardConfig();
                    if(null != cardConfig) {
                        // Unlike the member set, this set collects no avatar.
                        map.put("shelf_card_bg", cardConfig.getBackground());
                    }
                }

                // 权益 operations_img
                if(null != shelfCard.getOperation()){
                    List<OperationInfo> items = shelfCard.getOperation().getItems();
                    if(null != items && items.size() > 0 && null != items.get(0)) {
                        map.put("operations_img", items.get(0).getImg());
                    }
                }

                // 权益 power_image0  power_image1
                if(null != shelfCard.getPower()) {
                    List<PowerInfo> items = shelfCard.getPower().getItems();
                    if(null != items) {
                        // Power items get keys power_image0, power_image1 and so on by list
                        // position; a null item throws inside the try, leaving only the keys
                        // already added.
                        for(int i = 0; i < items.size(); i++) {
                            map.put("power_image" + i, items.get(i).getImg());
                        }
                    }
                }

            }
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return map;
    }

    /**
     * Copies bitmap onto a new ARGB_8888 bitmap of the same size, clipped to a rounded rectangle,
     * then strokes a border in color over the same rectangle; cornerDips is used directly as a
     * pixel radius.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, @ColorInt int color, int cornerDips, int strokeWidth) {
        Bitmap roundedCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedCornerBitmap);

        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);

        // Clears the new bitmap to transparent so the corners outside the mask stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        // The white filled rounded rectangle acts as the mask, and SRC_IN keeps only the alpha it
        // leaves behind.
        canvas.drawRoundRect(rectF, cornerDips, cornerDips, paint);

        // SRC_IN draws the source only where the mask is opaque, which cuts away the corners of
        // the bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // The same paint keeps its SRC_IN mode, so only the part of the stroke that lies over the
        // already opaque rounded shape appears.
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawRoundRect(rectF, cornerDips, cornerDips, paint);

        return roundedCornerBitmap;
    }

    /**
     * 字符串转图片
     * @param str 解析的字符串
     */
    public static Bitmap stringToBitmap(String str) {
        Bitmap bitmap = null;
        try {
            // Base64 text that cannot be decoded throws and is caught, giving null; bytes that are
            // not an image make decodeByteArray return null as well.
            byte[] bitmapArray = Base64.decode(str, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        }catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return bitmap;
    }
}
