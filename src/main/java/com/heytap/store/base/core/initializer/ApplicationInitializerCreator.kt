/*
 * Builds an initializer from a parameter map and tags it with the creator's own class name; the
 * no-argument create passes an empty map.
 */
package com.heytap.store.base.core.initializer

interface ApplicationInitializerCreator<T: ApplicationInitializer> {
    fun createInitializer(parameter: Map<String, Any>): T

    fun create(): Pair<String, T> {
        return create(emptyMap())
    }

    /**
     * 创建
     */
    fun create(parameter: Map<String, Any>): Pair<String, T> {
        // this::class resolves to the concrete implementing class at runtime, so each creator
        // implementation produces a different first element.
        return Pair(this::class.java.name, createInitializer(parameter))
    }
}
