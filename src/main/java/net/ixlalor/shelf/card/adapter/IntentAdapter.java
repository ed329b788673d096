/*
 * Gson adapter that stores an Intent as a single intent-scheme URI string and parses it back with
 * the same flag. JSON null maps to null.
 */
package net.ixlalor.shelf.card.adapter;

import android.content.Intent;
import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.URISyntaxException;

public class IntentAdapter extends TypeAdapter<Intent> {
    public static final String TAG = "b";

    @Override
    public void write(JsonWriter out, Intent intent) throws IOException {
        if (intent == null) {
            out.nullValue();
            return;
        }

        // URI_INTENT_SCHEME is used in both directions so the string parses back into an
        // equivalent Intent.
        out.value(intent.toUri(Intent.URI_INTENT_SCHEME));
    }

    @Override
    public Intent read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        String intentUri = in.nextString();
        try {
            return Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            // A malformed URI is logged and read as null, not thrown, so parsing the rest
            // continues.
            Log.e(TAG, "Failed to parse uri: " + intentUri);
            return null;
        }
    }
}
