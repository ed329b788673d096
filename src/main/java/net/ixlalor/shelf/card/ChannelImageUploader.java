/*
 * Uploads a channel icon: it deletes every image under the channel's URI, then stores the bitmap
 * under the channel's icon URI. The resolver, context and channel fields must be set before
 * upload.
 */
package net.ixlalor.shelf.card;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

class ChannelImageUploader implements Image.ImageUploader {
    public ContentResolver resolver;
    public Context context;
    public Channel channel;

    @Override
    public String upload(Bitmap bmp) {
        // Clear old images
        Uri imageUri = CardContract.ChannelImages.buildUri(channel.token);
        resolver.delete(imageUri, null, null);

        // Save new icon
        imageUri = CardContract.ChannelImages.buildIconUri(channel.token);
        // Returns whatever CardImageUploader returns for the stored icon.
        return CardImageUploader.uploadImage(context, imageUri, bmp);
    }
}
