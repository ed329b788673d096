/*
 * Declares an empty class in the retrofit package with no members.
 */
package io.http.retrofit

class OkHttpClientExtension
