/*
 * Declares a generic marker interface with no members.
 */
package io.http.use.proxy

interface IProxyCreator<T> {}
