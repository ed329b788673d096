/*
 * Declares an abstract factory whose subclasses supply an ApiServiceImpl instance through
 * provideInstance.
 */
package io.http.use.service

abstract class ApiServiceImplCompanion<S,I:ApiServiceImpl<S>> {

    abstract fun provideInstance() : ApiServiceImpl<S>

}
