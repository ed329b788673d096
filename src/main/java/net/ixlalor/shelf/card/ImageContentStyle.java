/*
 * Describes a card with a subtitle, text content and one image whose size is picked from
 * ImageStyle. The caller supplies an Image with setImage. onComposeJson uploads it and copies the
 * resulting URL into the image field, which stays empty until then.
 */
package net.ixlalor.shelf.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.security.InvalidParameterException;

public class ImageContentStyle extends Card.Style {
    public String subtitle;
    public String image;
    public transient Image imageData;
    @SuppressWarnings("unused")
    public String content;
    public ImageStyle imageStyle;

    public ImageContentStyle() {
        super(ImageContentStyle.class.getSimpleName());
    }

    @Override
    public int onComposeJson(@NonNull Context context, long channelId, int tag) {
        // The image is required: composing without one throws an exception rather than returning
        // an error code.
        if (imageData == null) {
            throw new InvalidParameterException("Parameter 'image' must not be empty");
        }
        Image.ImageResult result = imageData.uploadImage(new Image.ImageUploader() {
            @Override
            public String upload(Bitmap bitmap) {
                // The index is fixed at 0, since this style holds exactly one image.
                Uri uri = CardContract.CardImages.buildIndexedUri(channelId, tag, 0);
                return CardImageUploader.uploadImage(context, uri, bitmap);
            }
        });
        // Assigned before returning, so a failed result still overwrites image with whatever url
        // came back.
        image = result.url;
        return result.errorCode;
    }

    public ImageContentStyle setSubtitle(String text) {
        subtitle = text;
        return this;
    }

    public ImageContentStyle setImage(@NonNull Image image) {
        imageData = image;
        return this;
    }

    public ImageContentStyle setContent(String text) {
        content = text;
        return this;
    }

    public ImageContentStyle setImageStyle(ImageStyle style) {
        imageStyle = style;
        return this;
    }

    public enum ImageStyle {
        SMALL,
        MEDIUM,
        HUGE
    }
}
