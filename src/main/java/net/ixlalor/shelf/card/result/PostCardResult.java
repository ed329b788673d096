/*
 * Result type for posting a card, created with code 0.
 */
package net.ixlalor.shelf.card.result;

public class PostCardResult extends Result {
    protected PostCardResult() {
        super(0);
    }
}
