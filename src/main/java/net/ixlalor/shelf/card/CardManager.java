/*
 * Lazily created process-wide instance holding a weak reference to the application context and the
 * ChannelManager singleton; the first getInstance call's context wins.
 */
package net.ixlalor.shelf.card;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class CardManager {
    public static CardManager instance = null;

    public WeakReference contextRef;

    public ChannelManager channelManager;

    public class CardListener {

    }

    public CardManager(Context context) {
        contextRef = new WeakReference<>(context);
        // Creating a CardManager also creates the ChannelManager singleton if it does not exist
        // yet.
        this.channelManager = ChannelManager.getInstance(context);
    }

    public static CardManager getInstance(Context context) {
        if (instance == null) {
            instance = new CardManager(context.getApplicationContext());
        }
        return instance;
    }
}
