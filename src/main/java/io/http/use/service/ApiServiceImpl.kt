/*
 * Declares an abstract subclass of AbstractApiServiceImpl that keeps the same type parameter.
 */
package io.http.use.service

abstract class ApiServiceImpl<S> : AbstractApiServiceImpl<S>()
