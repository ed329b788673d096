/*
 * Result type for getting a card, created with code 0.
 */
package net.ixlalor.shelf.card.result;

public class GetCardResult extends Result {
    protected GetCardResult() {
        super(0);
    }
}
