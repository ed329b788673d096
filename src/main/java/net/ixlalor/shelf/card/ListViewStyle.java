/*
 * Describes a list card of at most six rows, each with a subtitle, optional content, an optional
 * action and an optional icon Image. Rows are appended with addItem. onComposeJson then uploads
 * each row's Image and stores the returned URL in that row's icon field, stopping at the first
 * failure.
 */
package net.ixlalor.shelf.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListViewStyle extends Card.Style {
    public static final String TAG = ListViewStyle.class.getSimpleName();

    public static class Item {

        /**
         * Transient, so Gson's default settings and Java serialization skip it; onComposeJson
         * turns it into the icon URL.
         */
        public transient Image image;
        public String icon;
        public String subtitle;
        public String content;
        public Card.Action action;

        public Item(String subtitle) {
            this(null, subtitle, null, null);
        }

        public Item(String subtitle, Card.Action action) {
            this(null, subtitle, null, action);
        }

        public Item(String subtitle, String content) {
            this(null, subtitle, content, null);
        }

        public Item(String subtitle, String content, Card.Action action) {
            this(null, subtitle, content, action);
        }

        /**
         * A null argument leaves its field at the default null, so the null checks only skip
         * assignments.
         */
        public Item(Image image, String subtitle, String content, Card.Action action) {
            if (image != null) {
                this.image = image;
            }
            if (subtitle != null) {
                this.subtitle = subtitle;
            }
            if (content != null) {
                this.content = content;
            }
            if (action != null) {
                this.action = action;
            }
        }

        public static Image getImage(Item item) {
            return item.image;
        }
    }

    public List<Item> items = new ArrayList<>();

    public ListViewStyle() {
        super(ListViewStyle.class.getSimpleName());
    }

    public ListViewStyle addItem(Item item) {
        // Six rows is the hard limit: the seventh call throws InvalidParameterException and leaves
        // the list unchanged.
        if (items.size() < 6) {
            items.add(item);
        } else {
            String error = String.format(
                    Locale.getDefault(), "Exceeding max item number (current: %d)", items.size());
            throw new InvalidParameterException(error);
        }
        return this;
    }

    @Override
    public int onComposeJson(@NonNull final Context context, final long channelId, final int tag) {
        // An empty list is rejected with an exception, not with an error code.
        if (items.isEmpty()) {
            throw new InvalidParameterException("Parameter 'items' must not be empty");
        }
        int errorCode = 0;
        // idx counts only rows that carry an image, so it is not the row's position. For rows with
        // no image, image, image, the URIs use indices 0 and 1.
        int idx = 0;
        for (final Item item : items) {
            if (Item.getImage(item) != null) {
                // The URI is built outside the callback and captured, so each row's upload uses
                // the index current at that row.
                final Uri uri = CardContract.CardImages.buildIndexedUri(channelId, tag, idx);
                Image.ImageResult result = Item.getImage(item).uploadImage(new Image.ImageUploader() {
                    @Override
                    public String upload(Bitmap bitmap) {
                        return CardImageUploader.uploadImage(context, uri, bitmap);
                    }
                });
                if (result.errorCode != 0) {
                    errorCode = result.errorCode;
                    Log.d(TAG, "Failed to upload icon image for item #" + idx);
                    // Rows after the failing one keep icon null, while rows before it keep their
                    // uploaded URLs.
                    break;
                } else {
                    item.icon = result.url;
                }
                idx++;
            }
        }
        return errorCode;
    }
}
