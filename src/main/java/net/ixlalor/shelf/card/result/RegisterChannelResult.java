/*
 * Result type for registering a channel, created with code 0.
 */
package net.ixlalor.shelf.card.result;

public class RegisterChannelResult extends Result {
    protected RegisterChannelResult() {
        super(0);
    }
}
