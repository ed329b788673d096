/*
 * Declares the HttpSetting interface, which has no members.
 */
package io.http2.config

interface HttpSetting {
}
