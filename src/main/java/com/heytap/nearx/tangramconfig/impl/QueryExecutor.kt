/*
 * Runs entity queries for one config code and passes the result list through an IDataWrapper. The
 * constructor creates the provider once, based on the code's type. realQuery chooses a branch by
 * the provider's runtime class. Only the database branch converts entities, and it rewrites
 * non-empty query maps in place on first use. Any exception is logged and becomes a wrapped empty
 * list.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityConverter
import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.api.QueryConverter
import com.heytap.nearx.tangramconfig.bean.CoreEntity
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import java.util.concurrent.atomic.AtomicBoolean

open class QueryExecutor<T>(
    private val cloudConfig: TangramConfigCtrl,
    val configCode: String
) {

    val TAG = "Observable[${configCode}]"

    /**
     * Set after the first call that actually converts query params, so later calls on this
     * executor return the converter without rewriting params again.
     */
    private val isQueryConverted = AtomicBoolean(false)

    private val entityProvider: EntityProvider<*>

    companion object {
        fun <T> newQuery(
            cloudConfig: TangramConfigCtrl, configCode: String,
            observable: Boolean = false
        ): QueryExecutor<T> {
            // Passing observable = true returns the ObservableQueryExecutor subclass instead of
            // this class.
            return if (observable) {
                ObservableQueryExecutor(cloudConfig, configCode)
            } else {
                QueryExecutor(cloudConfig, configCode)
            }
        }
    }

    init {
        entityProvider = cloudConfig.newEntityProvider(
            configCode,
            cloudConfig.getConfigsCodeType(configCode)
        ) as EntityProvider<Any>
    }

    /**
     * Overwrites the caller's map in place with the converter's output, for example {a=1} becoming
     * whatever convertQuery returns. A null or empty map is left unchanged, and so is the map when
     * the converter is not a QueryConverter.
     */
    private fun convertQueryParams(converter: Any?, map: MutableMap<String, String>?) {
        if (map != null && map.isNotEmpty() && converter is QueryConverter) {
            val queryMap = converter.convertQuery(map)
            map.clear()
            map.putAll(queryMap)
        }
    }

    private fun <T> entityConverter(
        params: EntityQueryParams,
        inClass: Class<T>
    ): EntityConverter<T, Any>? {
        val converter = cloudConfig.entityConverter(inClass, params.entityType())
        // convert query params
        if (params.queryMap.isNullOrEmpty() && params.queryLike.isNullOrEmpty()) {
            return converter
        }
        if (isQueryConverted.get()) {
            return converter
        }
        convertQueryParams(converter, params.queryMap)
        convertQueryParams(converter, params.queryLike)
        isQueryConverted.set(true)
        return converter
    }

    open fun <R> queryEntities(
        queryParams: EntityQueryParams,
        adapter: IDataWrapper = IDataWrapper.default
    ): R? {
        return realQuery(queryParams, adapter)
    }

    fun <R> realQuery(queryParams: EntityQueryParams, adapter: IDataWrapper): R? {
        try {
            val list = when (entityProvider) {
                is EntityDBProvider -> {
                    val converter = entityConverter(queryParams, CoreEntity::class.java)
                    // Null entities are dropped. If there is no converter or convert returns null,
                    // the original CoreEntity is kept.
                    entityProvider.queryEntities(queryParams)
                        .filterNotNull()
                        .map { converter?.convert(it) ?: it }
                }
                is EntityPluginFileProvider -> {
                    entityProvider.queryEntities(queryParams)
                }
                is EntityFileProvider -> {
                    entityProvider.queryEntities(queryParams)
                }
                else -> emptyList()
            }
            Logger.h(
                cloudConfig.logger, "Query[$configCode]",
                "\n$queryParams, \nEntityProvider：${entityProvider::class.java.simpleName}" +
                        ", \nQueryResult：$list"
            )
            //返回需要的EntityWrapper
            return adapter.wrap(queryParams, list)
        } catch (e: Exception) {
            Logger.d(
                cloudConfig.logger,
                "Query[$configCode]",
                "query entities failed , reason is $e"
            )
            // A failed query never throws to the caller. The adapter still receives the params,
            // together with an empty list.
            return adapter.wrap(queryParams, emptyList())
        }
    }
}
