/*
 * Declares an abstract generic base class with no members.
 */
package io.http.use.service

abstract class AbstractApiServiceImpl<S>
