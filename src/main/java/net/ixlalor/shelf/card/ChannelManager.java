/*
 * Lazily created process-wide instance holding a weak reference to the application context; later
 * getInstance arguments are ignored.
 */
package net.ixlalor.shelf.card;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ChannelManager {
    public static ChannelManager instance = null;

    public WeakReference contextRef;

    public ChannelManager(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public static ChannelManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelManager(context.getApplicationContext());
        }
        return instance;
    }
}
