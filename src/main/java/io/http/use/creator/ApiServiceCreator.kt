/*
 * Declares the ApiServiceCreator interface, which has no members in this package.
 */
package io.http.use.creator

interface ApiServiceCreator {
}
