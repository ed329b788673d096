/*
 * Gson adapter that writes an image style as its toString text and reads HUGE, MEDIUM or SMALL
 * back by exact string match. JSON null round-trips as null.
 */
package net.ixlalor.shelf.card.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import net.ixlalor.shelf.card.ImageContentStyle;

public class ImageStyleAdapter extends TypeAdapter<ImageContentStyle.ImageStyle> {
    @Override
    public void write(JsonWriter out, ImageContentStyle.ImageStyle style)
        throws IOException {
        if (style == null) {
            out.nullValue();
            return;
        }

        // The written form is whatever toString returns, which read then matches against.
        out.value(style.toString());
    }

    @Override
    public ImageContentStyle.ImageStyle read(JsonReader in)
        throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        final String style = in.nextString();
        if (style.equals(ImageContentStyle.ImageStyle.HUGE.toString())) {
            return ImageContentStyle.ImageStyle.HUGE;

        } else if (style.equals(ImageContentStyle.ImageStyle.MEDIUM.toString())) {
            return ImageContentStyle.ImageStyle.MEDIUM;

        } else if (style.equals(ImageContentStyle.ImageStyle.SMALL.toString())) {
            return ImageContentStyle.ImageStyle.SMALL;

        } else {
            // A string matching no known style yields null, not an error, so callers must handle a
            // missing style.
            return null;
        }
    }
}
