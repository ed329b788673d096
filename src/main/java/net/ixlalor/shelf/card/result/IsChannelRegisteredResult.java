/*
 * Result type for checking channel registration, created with code 0.
 */
package net.ixlalor.shelf.card.result;

public class IsChannelRegisteredResult extends Result {
    protected IsChannelRegisteredResult() {
        super(0);
    }
}
