/*
 * Builds and runs a configuration query for one config code. Callers first add exact-match and
 * like-match conditions and an optional default value, then call one of four terminal methods.
 * Each terminal method sets the entity and collection types, checks the default against them, and
 * passes everything in an EntityQueryParams to a QueryExecutor. Conditions build up across calls
 * because the maps are never cleared, while the two type fields are overwritten by every terminal
 * call.
 */
package com.heytap.nearx.tangramconfig.bean

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.impl.QueryExecutor
import com.heytap.nearx.tangramconfig.observable.Observable
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

class QueryBuilder private constructor(
    private val cloudConfig: TangramConfigCtrl,
    private val configCode: String
) {

    companion object {
        internal fun from(
            cloudConfig: TangramConfigCtrl,
            configCode: String
        ): QueryBuilder = QueryBuilder(cloudConfig, configCode)
    }


    private var entityType: Class<*> = Any::class.java
    private var collectionType: Type? = null
    /**
     * Filled by where(); putAll keeps the latest value when a key is repeated.
     */
    private val queryMap = ConcurrentHashMap<String, String>()
    private val queryLike = ConcurrentHashMap<String, String>()
    private var defaultValue: Any? = null

    /**
     * With a collection type set, the default must be a List; only its first element is checked
     * against the entity type, so an empty list passes. Without a collection type, the default
     * itself is checked.
     */
    private fun checkDefaultValue() {
        defaultValue?.let { defValue ->
            collectionType?.let {
                if (defValue is List<*>) {
                    // javaObjectType boxes primitives. For example, queryList(Int::class.java)
                    // with default listOf(1, 2) compares Integer with Integer and passes.
                    if (!defValue.isNullOrEmpty() && entityType.kotlin.javaObjectType.isAssignableFrom(defValue.first()!!.javaClass).not())
                        throw IllegalArgumentException("QueryParams -> DefaultValue Error: $defaultValue must be typeOf List<$entityType>")
                } else {
                    throw IllegalArgumentException("QueryParams -> DefaultValue Error: $defaultValue must be typeOf $collectionType")
                }
            } ?: run {
                if (entityType.kotlin.javaObjectType.isAssignableFrom(defValue.javaClass).not())
                    throw IllegalArgumentException("QueryParams -> DefaultValue Error: $defaultValue must be typeOf $entityType")
            }
        }
    }


    private fun <R> realObservable(): Observable<R> {
        // Unlike realQuery, the executor is built with isObservable = true, and the first entry of
        // the type list is Observable.javaClass.
        return QueryExecutor.newQuery(cloudConfig, configCode, isObservable = true)
            .queryEntities(
                EntityQueryParams(
                    configCode = configCode,
                    queryMap = queryMap,
                    queryLike = queryLike,
                    defaultValue = defaultValue,
                    type = listOf(Observable.javaClass, collectionType ?: entityType, entityType)
                )
            ) as Observable<R>
    }

    @Suppress("UNCHECKED_CAST")
    private fun <R> realQuery(): R {
        // The type list holds the collection-or-entity type twice, then the entity type.
        return QueryExecutor.newQuery(cloudConfig, configCode).queryEntities(
            EntityQueryParams(
                configCode = configCode,
                queryMap = queryMap,
                queryLike = queryLike,
                defaultValue = defaultValue,
                type = listOf(collectionType ?: entityType, collectionType ?: entityType, entityType)
            )
        ) as R
    }

    /**
     * The value is not validated here; the check runs only in the terminal call.
     */
    fun defaultValue(value: Any): QueryBuilder {
        defaultValue = value
        return this
    }

    fun <T> observable(entityClass: Class<T>): Observable<T> {
        collectionType = null
        entityType = entityClass
        checkDefaultValue()
        return realObservable()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> observableList(entityClass: Class<T>): Observable<List<T>> {
        // collectionType stays set until a single-entity query or observable call clears it.
        collectionType = List::class.java
        entityType = entityClass
        checkDefaultValue()
        return realObservable()
    }


    fun <T> query(entityClass: Class<T>): T? {
        collectionType = null
        entityType = entityClass
        checkDefaultValue()
        return realQuery()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> queryList(entityClass: Class<T>): List<T>? {
        // The default must now be a List, otherwise checkDefaultValue throws
        // IllegalArgumentException.
        collectionType = List::class.java
        entityType = entityClass
        checkDefaultValue()
        return realQuery()
    }

    fun where(condition: Map<String, String>): QueryBuilder {
        queryMap.putAll(condition)
        return this
    }

    fun whereLike(condition: Map<String, String>): QueryBuilder {
        queryLike.putAll(condition)
        return this
    }

}
