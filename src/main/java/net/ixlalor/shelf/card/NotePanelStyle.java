/*
 * Describes a note card with content text, an optional update time, an optional icon and an
 * optional reminder button that has its own icon, text, action and color. onComposeJson uploads
 * the panel icon first and then the button icon, writing each returned URL into the iconUri of the
 * panel or the button. It returns the first nonzero error code and skips the rest.
 */
package net.ixlalor.shelf.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.InvalidParameterException;

public class NotePanelStyle extends Card.Style {

    public String content;
    @SuppressWarnings("unused")
    public String iconUri;
    /**
     * Transient Image; only iconUri, filled in by onComposeJson, holds its URL.
     */
    public transient Image icon;
    @SuppressWarnings("unused")
    public String updateTime;
    @SuppressWarnings("unused")
    public ActionButton reminderButton;

    public NotePanelStyle() {
        super(NotePanelStyle.class.getSimpleName());
    }

    @Override
    public int onComposeJson(@NonNull Context context, long channelId, int tag) {
        if (icon != null) {
            Image.ImageResult result = icon.uploadImage(new Image.ImageUploader() {
                @Override
                public String upload(Bitmap bitmap) {
                    // The Image's hashCode serves as the URI index, so the panel icon and the
                    // button icon normally get separate URIs under the same channel and tag.
                    Uri uri = CardContract.CardImages.buildIndexedUri(channelId, tag, icon.hashCode());
                    return CardImageUploader.uploadImage(context, uri, bitmap);
                }
            });
            // Assigned before the error check, so after a failure iconUri holds the result's url,
            // possibly null.
            iconUri = result.url;
            if (result.errorCode != 0) {
                return result.errorCode;
            }
        }
        // A reminder button without an image throws an exception, while a missing panel icon is
        // simply skipped.
        if (reminderButton != null) {
            if (ActionButton.getImage(reminderButton) != null) {
                final Image image = ActionButton.getImage(reminderButton);
                Image.ImageResult result = image.uploadImage(new Image.ImageUploader() {
                    @Override
                    public String upload(Bitmap bitmap) {
                        Uri uri = CardContract.CardImages.buildIndexedUri(channelId, tag, image.hashCode());
                        return CardImageUploader.uploadImage(context, uri, bitmap);
                    }
                });
                reminderButton.iconUri = result.url;
                if (result.errorCode != 0) {
                    return result.errorCode;
                }
            } else {
                throw new InvalidParameterException("Parameter 'button icon' must not be empty");
            }
        }
        return 0;
    }

    public NotePanelStyle setIcon(@NonNull Image image) {
        icon = image;
        return this;
    }

    public NotePanelStyle setContent(String text, @Nullable String updatedTime) {
        content = text;
        updateTime = updatedTime;
        return this;
    }


    public NotePanelStyle setReminder(@NonNull Image iconImage, String text, Card.Action action) {
        // Uses Color.BLACK as the default button color.
        return setReminder(iconImage, text, action, Color.BLACK);
    }

    public NotePanelStyle setReminder(@NonNull Image iconImage, String text, Card.Action action, @ColorInt int color) {
        reminderButton = new ActionButton(iconImage, text, action, color);
        return this;
    }

    @Override
    public String toString() {
        // Prints iconUri rather than the Image, so it shows null until onComposeJson has run.
        return NotePanelStyle.class.getSimpleName()
                + '[' + "icon=" + iconUri
                + ", content=" + content
                + ", update=" + updateTime
                + ", button=" + reminderButton
                + ']';
    }

    public static class ActionButton {

        public String iconUri;
        public transient Image image;
        public String text;
        public Card.Action action;
        @SuppressWarnings("unused")
        public int color;

        /**
         * The icon is kept in the transient image field; iconUri stays null until
         * NotePanelStyle.onComposeJson uploads it.
         */
        public ActionButton(Image icon, String text, Card.Action action, int color) {
            image = icon;
            this.text = text;
            this.action = action;
            this.color = color;
        }

        public static Image getImage(ActionButton buttonStyle) {
            return buttonStyle.image;
        }

        @Override
        public String toString() {
            return ActionButton.class.getSimpleName()
                    + '[' + "icon=" + iconUri
                    + ", text=" + text
                    + ", action=" + action
                    + ", color=" + color
                    + ']';
        }
    }
}
