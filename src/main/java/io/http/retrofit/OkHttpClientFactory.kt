/*
 * Declares a singleton object in the retrofit package with no members.
 */
package io.http.retrofit

object OkHttpClientFactory
