/*
 * Marker interface with no members, implemented by ScreenConfig and its Builder.
 */
package io.screen.adapter.port

interface IScreenConfig {
}
