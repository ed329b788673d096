/*
 * Builds a per-view style description for a card whose root layout is given by a resource id. Each
 * setter records a property as text in viewMap, keyed first by a view's resource id and then by
 * one of the LABEL_ constants, and returns this so calls can be chained. Images and backgrounds
 * are kept as Image objects in two transient maps. onComposeJson uploads them under the given
 * channel and tag and writes the resulting URLs back into viewMap, so image URLs only appear there
 * after it has run.
 */
package net.ixlalor.shelf.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

public class CustomStyle extends Card.Style {
    public static final String LABEL_ACTION = "action";
    public static final String LABEL_ALPHA = "alpha";
    public static final String LABEL_BACKGROUND = "background";
    public static final String LABEL_IMAGE = "image";
    @Deprecated
    public static final String LABEL_IMAGE_RESOURCE = "image_resource";
    public static final String LABEL_IMAGE_TINT = "image_tint";
    public static final String LABEL_LOTTIE_ANIMATION_ASSET_NAME = "lottie_animation_asset_name";
    public static final String LABEL_LOTTIE_ANIMATION_RAW_RESOURCE = "lottie_animation_raw_resource";
    public static final String LABEL_LOTTIE_REPEAT_COUNT = "lottie_repeat_count";
    public static final String LABEL_LOTTIE_REPEAT_MODE = "lottie_repeat_mode";
    public static final String LABEL_MARGIN_ARRAY = "margin_array";
    public static final String LABEL_MEASUREMENT = "measurement";
    public static final String LABEL_MENU = "menu";
    public static final String LABEL_PADDING_ARRAY = "padding_array";
    public static final String LABEL_RIPPLE = "ripple";
    public static final String LABEL_TEXT_COLOR = "text_color";
    public static final String LABEL_TEXT_CONTENT = "text_content";
    public static final String LABEL_TEXT_CONTENT_FORMATTED_ARGS = "text_content_formatted_args";
    public static final String LABEL_TEXT_CONTENT_FORMATTED_RESOURCE_NAME = "text_content_formatted";
    public static final String LABEL_TEXT_FONT = "text_font";
    public static final String LABEL_TEXT_SIZE = "text_size";
    public static final String LABEL_TEXT_STYLE = "text_font_style";
    public static final String LABEL_USER_DATA_CONSENT_EXPLANATION = "user_data_consent_explanation";
    public static final String LABEL_USER_DATA_CONSENT_PREF_KEY = "user_data_consent_perf_key";
    public static final String LABEL_VISIBILITY = "visibility";
    public static final String LAUNCHER_ICON_SIZE = "launcher_icon_size";
    public static final String LAUNCHER_TITLE_COLOR = "launcher_title_color";
    public static final String LAUNCHER_TITLE_SIZE = "launcher_title_size";
    /**
     * Flag set by setPartialUpdate; nothing in this class reads it.
     */
    public boolean mPartialUpdate;
    /**
     * Root layout resource id set by setRootLayout; stays 0 until set.
     */
    public int layoutResourceId = 0;
    /**
     * The outer key is a view's resource id and the inner map goes from a LABEL_ constant to its
     * value as text. Every setter that writes here goes through getOrCreateStyleMap, so repeated
     * calls for one view share a map and a later value for the same label replaces the earlier
     * one.
     */
    public Map<Integer, Map<String, String>> viewMap = new HashMap<>();
    /**
     * Holds one Image per view resource id until onComposeJson uploads it. The field is transient,
     * so Java serialization and Gson's default settings skip it, and only the URL written into
     * viewMap survives.
     */
    public transient Map<Integer, Image> images = new HashMap<>();
    /**
     * Works like images, but the uploaded URL is stored under LABEL_BACKGROUND.
     */
    public transient Map<Integer, Image> backgrounds = new HashMap<>();

    @SuppressLint("UseSparseArrays")
    public CustomStyle() {
        super(CustomStyle.class.getSimpleName());
    }

    @Deprecated
    public CustomStyle setImageView(int resId, int image) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        item.put(LABEL_IMAGE_RESOURCE, String.valueOf(image));
        return this;
    }

    /**
     * Only queues the Image; this view has no URL until onComposeJson uploads it. A second image
     * for the same resId replaces the first.
     */
    public CustomStyle setImageView(int resId, Image image) {
        images.put(resId, image);
        return this;
    }

    /**
     * Creates the inner map on first use so that every setter can write without a null check. The
     * returned map is the live one held in viewMap.
     */
    public final Map<String, String> getOrCreateStyleMap(int resId) {
        Map<String, String> item = viewMap.get(resId);
        if (item == null) {
            item = new HashMap<>();
            viewMap.put(resId, item);
        }
        return item;
    }

    public CustomStyle setRootLayout(int resId) {
        layoutResourceId = resId;
        return this;
    }

    /**
     * The raw resource id and the asset name overload use different keys, so calling both for one
     * view leaves both entries in the map.
     */
    public CustomStyle setLottieAnimation(int resId, int animationId) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        item.put(LABEL_LOTTIE_ANIMATION_RAW_RESOURCE, String.valueOf(animationId));
        return this;
    }

    public CustomStyle setLottieAnimation(int resId, String animationId) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        item.put(LABEL_LOTTIE_ANIMATION_ASSET_NAME, animationId);
        return this;
    }

    /**
     * Mode and count are stored as two separate decimal strings.
     */
    public CustomStyle setLottieRepeat(int resId, int mode, int count) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        item.put(LABEL_LOTTIE_REPEAT_MODE, String.valueOf(mode));
        item.put(LABEL_LOTTIE_REPEAT_COUNT, String.valueOf(count));
        return this;
    }


    public CustomStyle setMeasurement(int resId, int widthPixel, int heightPixel) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        // Width and height are joined by a comma, so 320 and 240 become "320,240".
        item.put(LABEL_MEASUREMENT, String.format(Locale.getDefault(), "%d,%d", widthPixel, heightPixel));
        return this;
    }

    /**
     * Stores the given string unchanged under the same key, replacing any earlier width,height
     * pair.
     */
    public CustomStyle setMeasurement(int resId, String widthPixel) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        item.put(LABEL_MEASUREMENT, widthPixel);
        return this;
    }

    public CustomStyle setTextView(int resId, String content, int textSize) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        item.put(LABEL_TEXT_CONTENT, content);
        // Delegates to setTextSize, which fetches the same inner map again, so content and size
        // end up together.
        setTextSize(resId, textSize);
        return this;
    }

    public CustomStyle setTextView(int resId, String content, String textSize) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        item.put(LABEL_TEXT_CONTENT, content);
        setTextSize(resId, textSize);
        return this;
    }

    /**
     * Stores the format under LABEL_TEXT_CONTENT_FORMATTED_RESOURCE_NAME and the arguments joined
     * by ":::", so args "a" and "b" become "a:::b". Calling with no varargs passes an empty array,
     * which stores an empty string. Only an explicit null array leaves the args key untouched.
     */
    public CustomStyle setTextView(int resId, String format, int textSize, String... args) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        item.put(LABEL_TEXT_CONTENT_FORMATTED_RESOURCE_NAME, format);
        if (args != null) {
            StringJoiner joiner = new StringJoiner(":::");
            for (String arg : args) {
                joiner.add(arg);
            }
            item.put(LABEL_TEXT_CONTENT_FORMATTED_ARGS, joiner.toString());
        }
        setTextSize(resId, textSize);
        return this;
    }

    /**
     * Same as the int overload above, except that the size is kept as the given text.
     */
    public CustomStyle setTextView(int resId, String format, String textSize, String... args) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        item.put(LABEL_TEXT_CONTENT_FORMATTED_RESOURCE_NAME, format);
        if (args != null) {
            StringJoiner joiner = new StringJoiner(":::");
            for (String arg : args) {
                joiner.add(arg);
            }
            item.put(LABEL_TEXT_CONTENT_FORMATTED_ARGS, joiner.toString());
        }
        setTextSize(resId, textSize);
        return this;
    }

    public CustomStyle setTextSize(int resId, String textSize) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        item.put(LABEL_TEXT_SIZE, textSize);
        return this;
    }

    public CustomStyle setTextSize(int resId, int textSize) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        item.put(LABEL_TEXT_SIZE, String.valueOf(textSize));
        return this;
    }

    public CustomStyle setTextColor(int resId, String textColor) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        item.put(LABEL_TEXT_COLOR, textColor);
        return this;
    }

    public CustomStyle setTextColor(int resId, @ColorInt int textColor) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        // The color is stored as a signed decimal int, so opaque black 0xFF000000 becomes
        // "-16777216".
        item.put(LABEL_TEXT_COLOR, String.valueOf(textColor));
        return this;
    }

    public CustomStyle setAction(int resId, @NonNull Card.Action action) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        // action must be non-null, since flattenToString is called on it directly.
        item.put(LABEL_ACTION, action.flattenToString());
        return this;
    }

    public CustomStyle setAlpha(int resId, float alpha) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        // String.valueOf on a float, so 0.5f is stored as "0.5".
        item.put(LABEL_ALPHA, String.valueOf(alpha));
        return this;
    }

    public CustomStyle setImageTint(int resId, int resource, @ColorInt int tint) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        // Overwrites any image resource stored for this view by the deprecated setImageView.
        item.put(LABEL_IMAGE_RESOURCE, String.valueOf(resource));
        item.put(LABEL_IMAGE_TINT, String.valueOf(tint));
        return this;
    }

    public CustomStyle setBackground(int resId, Image image) {
        // Like setImageView(int, Image), this only queues the Image for onComposeJson.
        backgrounds.put(resId, image);
        return this;
    }

    public CustomStyle toggleRippleEffect(int resId, boolean enable) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        // Stored as "true" or "false".
        item.put(LABEL_RIPPLE, String.valueOf(enable));
        return this;
    }

    public CustomStyle setMargins(int resId, int left, int top, int right, int bottom) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        // The order is left, top, right, bottom, so 8, 4, 8, 4 becomes "8,4,8,4"; setPaddings
        // below uses the same format.
        item.put(LABEL_MARGIN_ARRAY, String.format(Locale.getDefault(), "%d,%d,%d,%d", left, top, right, bottom));
        return this;
    }

    public CustomStyle setPaddings(int resId, int left, int top, int right, int bottom) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        item.put(LABEL_PADDING_ARRAY, String.format(Locale.getDefault(), "%d,%d,%d,%d", left, top, right, bottom));
        return this;
    }

    public CustomStyle setTextFont(int resId, String font) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        item.put(LABEL_TEXT_FONT, font);
        return this;
    }

    public CustomStyle setTextStyle(int resId, int style) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        item.put(LABEL_TEXT_STYLE, String.valueOf(style));
        return this;
    }

    public CustomStyle setVisibility(int resId, int visibility) {
        Map<String, String> item = getOrCreateStyleMap(resId);
        item.put(LABEL_VISIBILITY, String.valueOf(visibility));
        return this;
    }

    public CustomStyle addPopupMenu(int resId, LinkedHashMap<String, Card.Action> actionMap) {
        // LinkedHashMap keeps the caller's entry order, so the menu items keep the order in which
        // they were put.
        LinkedHashMap<String, String> menu = new LinkedHashMap<>();
        for (Map.Entry<String, Card.Action> entry : actionMap.entrySet()) {
            menu.put(entry.getKey(), entry.getValue().flattenToString());
        }
        Map<String, String> item = getOrCreateStyleMap(resId);
        // The whole menu becomes one JSON object string that maps each label to its flattened
        // action.
        item.put(LABEL_MENU, new Gson().toJson(menu));
        return this;
    }

    public CustomStyle setPartialUpdate(boolean b) {
        this.mPartialUpdate = b;
        return this;
    }

    @Override
    public int onComposeJson(@NonNull Context context, long channelId, int tag) {
        for (Map.Entry<Integer, Image> entry : images.entrySet()) {
            Image.ImageResult result = entry.getValue().uploadImage(new Image.ImageUploader() {
                @Override
                public String upload(Bitmap bitmap) {
                    // The Image's hash code serves as the URI index, so different Image objects on
                    // one card normally get different URIs.
                    Uri uri = CardContract.CardImages.buildIndexedUri(channelId, tag, entry.getValue().hashCode());
                    return CardImageUploader.uploadImage(context, uri, bitmap);
                }
            });
            // The URL is written before the error check, so a failing entry still stores its
            // result url, which is null when no upload was attempted.
            getOrCreateStyleMap(entry.getKey()).put(LABEL_IMAGE, result.url);
            if (result.errorCode != 0) {
                return result.errorCode;
            }
        }
        for (Map.Entry<Integer, Image> entry : backgrounds.entrySet()) {
            Image.ImageResult result = entry.getValue().uploadImage(new Image.ImageUploader() {
                @Override
                public String upload(Bitmap bitmap) {
                    Uri uri = CardContract.CardImages.buildIndexedUri(channelId, tag, entry.getValue().hashCode());
                    return CardImageUploader.uploadImage(context, uri, bitmap);
                }
            });
            // As with images, the URL is stored before the error code is checked.
            getOrCreateStyleMap(entry.getKey()).put(LABEL_BACKGROUND, result.url);
            if (result.errorCode != 0) {
                return result.errorCode;
            }
        }
        return 0;
    }
}
