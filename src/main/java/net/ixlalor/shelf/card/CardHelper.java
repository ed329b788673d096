/*
 * Serializes a Card to JSON with Gson, naming fields in lower case with underscores and using
 * custom adapters for Intent, Action.Operation and ImageStyle. A static block registers six Style
 * subclasses with a runtime type factory keyed on "type". toJson returns null on
 * JsonParseException, which Card.composeJson reports as a failed result.
 */
package net.ixlalor.shelf.card;

import android.content.Intent;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import net.ixlalor.shelf.card.adapter.ActionOperationAdapter;
import net.ixlalor.shelf.card.adapter.ImageStyleAdapter;
import net.ixlalor.shelf.card.adapter.IntentAdapter;

class CardHelper {
    public final static String TAG=CardHelper.class.getSimpleName();
    /**
     * registerSubtype without a label uses each class's simple name as its label.
     */
    public static final RuntimeTypeAdapterFactory runtimeTypeAdapterFactory
            = RuntimeTypeAdapterFactory.of(Card.Style.class, "type");

    /**
     * Maps field names such as expiresAt to "expires_at" and iconUri to "icon_uri".
     */
    public static final FieldNamingPolicy fieldNamingPolicy = FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES;


    static {
        runtimeTypeAdapterFactory.registerSubtype(BlankStyle.class);
        runtimeTypeAdapterFactory.registerSubtype(NotePanelStyle.class);
        runtimeTypeAdapterFactory.registerSubtype(TextContentStyle.class);
        runtimeTypeAdapterFactory.registerSubtype(ImageContentStyle.class);
        runtimeTypeAdapterFactory.registerSubtype(ListViewStyle.class);
        runtimeTypeAdapterFactory.registerSubtype(CustomStyle.class);
    }

    /**
     * Builds a fresh Gson on each call and serializes with the card's runtime class; only
     * JsonParseException is caught, and other runtime exceptions reach the caller.
     */
    public static String toJson(Card card) {
        try {
            return new GsonBuilder().setFieldNamingPolicy(fieldNamingPolicy)
                    .registerTypeAdapter(Intent.class, new IntentAdapter())
                    .registerTypeAdapter(Card.Action.Operation.class, new ActionOperationAdapter())
                    .registerTypeAdapter(ImageContentStyle.ImageStyle.class, new ImageStyleAdapter())
                    .create().toJson(card, card.getClass());
        } catch (JsonParseException e) {
            Log.e(TAG, "composing card failed: " + e.toString());
            return null;
        }
    }

}
