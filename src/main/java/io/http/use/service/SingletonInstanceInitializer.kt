/*
 * Builds an ApiServiceImpl by delegating to companion.provideInstance(), so companion must be
 * assigned before this is invoked.
 */
package io.http.use.service

internal class SingletonInstanceInitializer : (() -> ApiServiceImpl<*>) {
    lateinit var companion: ApiServiceImplCompanion<*,*>
    override fun invoke(): ApiServiceImpl<*> {
        return companion.provideInstance()
    }

}
