package net.ixlalor.shelf.card;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * URIs and MIME types for the card content provider. Every table URI is built from BASE_URI.
 */
public class CardContract {

    public static final Uri BASE_URI = Uri.parse("content://net.ixlalor.shelf.card");

    /**
     * @return The base content:// style URI
     */
    public static Uri getBaseUri() {
        return BASE_URI;
    }

    /**
     * Card channels table.
     */
    public static final class Channels implements BaseColumns {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = CardContract.getBaseUri().buildUpon().appendPath("channel").build();

        /**
         * The MIME type of CONTENT_URI providing a directory of channels.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_URI + "/channel";

        /**
         * The MIME type of a CONTENT_URI sub-directory of a single channel.
         */
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_URI + "/channel";
    }

    /**
     * Card elements table.
     */
    public static final class Cards implements BaseColumns {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = CardContract.getBaseUri().buildUpon().appendPath("card").build();

        /**
         * The MIME type of CONTENT_URI providing a directory of cards.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_URI + "/card";

        /**
         * The MIME type of a CONTENT_URI sub-directory of a single card.
         */
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_URI + "/card";
    }

    /**
     * Card channel images table.
     */
    public static final class ChannelImages {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = CardContract.getBaseUri().buildUpon().appendPath("channel_image").build();

        /**
         * Example: token "abc" gives .../channel_image/abc/icon. This is one segment below
         * buildUri(token), which ChannelImageUploader deletes before saving.
         */
        public static Uri buildIconUri(String channelToken) {
            return CONTENT_URI.buildUpon().appendPath(channelToken).appendPath("icon").build();
        }

        public static Uri buildUri(String channelToken) {
            return CONTENT_URI.buildUpon().appendPath(channelToken).build();
        }
    }

    /**
     * Card images table.
     */
    public static final class CardImages {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = CardContract.getBaseUri().buildUpon().appendPath("card_image").build();

        public static Uri buildUri(long channelId, int tag) {
            // Example: channelId 12 and tag 3 give .../card_image/channel_12_tag_3. composeJson
            // deletes this URI before storing the card's images.
            String channel = "channel_" + channelId + "_tag_" + tag;
            return CONTENT_URI.buildUpon().appendPath(channel).build();
        }

        /**
         * Adds an index segment under buildUri's path. Card passes an Image hashCode, which may be
         * negative, e.g. "-5".
         */
        public static Uri buildIndexedUri(long channelId, int tag, int index) {
            String channel = "channel_" + channelId + "_tag_" + tag;
            String indexPath = String.valueOf(index);
            return CONTENT_URI.buildUpon().appendPath(channel).appendPath(indexPath).build();
        }
    }
}
