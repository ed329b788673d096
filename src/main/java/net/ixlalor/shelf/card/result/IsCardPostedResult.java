/*
 * Result type for checking a posted card, created with code 0.
 */
package net.ixlalor.shelf.card.result;

public class IsCardPostedResult extends Result {
    protected IsCardPostedResult() {
        super(0);
    }
}
