/*
 * Result carrying an optional JSON string alongside its code.
 */
package net.ixlalor.shelf.card.result;

public class ComposeJsonResult extends Result {
    /**
     * Left null when the single-argument constructor is used.
     */
    public String json;

    public ComposeJsonResult(int code) {
        super(code);
    }

    public ComposeJsonResult(int code, String json) {
        super(code);
        this.json = json;
    }

}
