/*
 * Holds a channel token used to build channel image URIs.
 */
package net.ixlalor.shelf.card;

public class Channel {
	public String token;
}
