/*
 * Describes a plain text card with a subtitle and content, set through chainable setters; it holds
 * no images and does not override onComposeJson.
 */
package net.ixlalor.shelf.card;

public class TextContentStyle extends Card.Style {

    public String subtitle;
    public String content;

    public TextContentStyle() {
        super(TextContentStyle.class.getSimpleName());
    }

    public TextContentStyle setSubtitle(String text) {
        subtitle = text;
        return this;
    }

    public TextContentStyle setContent(String text) {
        content = text;
        return this;
    }
}
