/*
 * Gson adapter that stores a card action operation as its toString text and maps that text back to
 * one of ACTIVITY, BROADCAST or SERVICE. JSON null round-trips as null.
 */
package net.ixlalor.shelf.card.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import net.ixlalor.shelf.card.Card;

public class ActionOperationAdapter extends TypeAdapter<Card.Action.Operation> {
    @Override
    public void write(JsonWriter out, Card.Action.Operation operation)
        throws IOException {
        if (operation == null) {
            out.nullValue();
            return;
        }

        // read compares against these same toString strings, so the two methods stay in step.
        out.value(operation.toString());

    }

    @Override
    public Card.Action.Operation read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        final String _operation = in.nextString();
        if (_operation.equals(Card.Action.Operation.ACTIVITY.toString())) {
            return Card.Action.Operation.ACTIVITY;

        } else if (_operation.equals(Card.Action.Operation.BROADCAST.toString())) {
            return Card.Action.Operation.BROADCAST;

        } else if (_operation.equals(Card.Action.Operation.SERVICE.toString())) {
            return Card.Action.Operation.SERVICE;

        } else {
            // Unrecognised text becomes null instead of an exception, so an unknown operation does
            // not fail the whole parse.
            return null;
        }
    }
}
