package net.ixlalor.shelf.card;

/**
 * A style with no content of its own: the card shows only its title and actions.
 */
public class BlankStyle extends Card.Style {

    public BlankStyle() {
        super(BlankStyle.class.getSimpleName());
    }
}
