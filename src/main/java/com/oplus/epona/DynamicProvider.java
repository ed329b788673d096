/*
 * Contract for a named request handler; async handling defaults to calling handle synchronously.
 */
package com.oplus.epona;

public interface DynamicProvider {

    String getName();

    Response handle(Request request);

    default void handleAsync(final Request request, final Call.Callback callback) {
        callback.onReceive(handle(request));
    }

}
