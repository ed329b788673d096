/*
 * BroadcastReceiver that handles card update and card deletion actions. It reads channelToken and
 * tag from the extras and records atShelf on updates, then calls the matching hook, which does
 * nothing here and is meant for subclasses to override.
 */
package net.ixlalor.shelf.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

/**
 * Receives card update and card deletion broadcasts and forwards them to
 * {@link #onCardUpdated(Context, CardManager, String, int)} and
 * {@link #onCardDeleted(Context, String, int)}.
 */
public class CardProvider extends BroadcastReceiver {

    /**
     * Overwritten on every update broadcast with extras, false when the extra is missing;
     * deletions leave it unchanged.
     */
    public boolean atShelf=false;

    public CardProvider(){

    }

    public void onCardUpdated(final Context context, CardManager cardManager, String channel, int tag){

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        BaseBundle extras;
        if ("net.ixlalor.shelf.action.CARD_UPDATE".equals(action)) {
            // A broadcast without extras is ignored entirely.
            extras = intent.getExtras();
            if (extras != null) {
                String channelToken = extras.getString("channelToken");
                // getInt yields 0 when the tag extra is absent.
                int tag = extras.getInt("tag");
                atShelf=extras.getBoolean("atShelf",false);
                CardManager cardManager = CardManager.getInstance(context);
                onCardUpdated(context, cardManager, channelToken, tag);
            }
        } else if ("net.ixlalor.shelf.action.CARD_DELETED".equals(action)) {
            extras = intent.getExtras();
            if (extras != null) {
                final String channelToken = extras.getString("channelToken");
                final int tag = extras.getInt("tag");
                onCardDeleted(context, channelToken, tag);
            }
        }
    }

    public void onCardDeleted(final Context context, String channel, int tag) {

    }

}
