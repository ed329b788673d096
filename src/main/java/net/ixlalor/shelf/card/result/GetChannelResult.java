/*
 * Result type for getting a channel, created with code 0.
 */
package net.ixlalor.shelf.card.result;

public class GetChannelResult extends Result {
    protected GetChannelResult() {
        super(0);
    }
}
