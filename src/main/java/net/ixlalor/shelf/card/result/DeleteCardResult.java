/*
 * Result type for deleting a card, created with code 0.
 */
package net.ixlalor.shelf.card.result;

public class DeleteCardResult extends Result {
    protected DeleteCardResult() {
        super(0);
    }
}
