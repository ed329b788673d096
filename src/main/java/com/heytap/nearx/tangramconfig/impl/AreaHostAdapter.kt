/*
 * Adapts query results for area-host entities by filling in a fallback host when the lookup finds
 * nothing, or finds an entity with an empty host. The fallback inserts the lowercased area code
 * after the first label of the configured host, and is kept only if DNS resolves it. wrap reads
 * config code, country code and area host from the query's extInfo, marks matched entities,
 * splices where needed, and passes the list to the parent wrap. The companion factory creates this
 * adapter when the return type's entity is AreaHostEntity, whether given directly, as a List
 * element or inside an Observable.
 */
package com.heytap.nearx.tangramconfig.impl

import android.net.Uri
import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.AreaHostEntity
import com.heytap.nearx.tangramconfig.DynamicAreaHost
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityAdapter
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.observable.Observable
import com.heytap.nearx.tangramconfig.util.getParameterUpperBound
import com.heytap.nearx.tangramconfig.util.getRawType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.InetAddress
import java.util.Locale

/**
 * @Desc 拼接Host
 */
class AreaHostAdapter<T, R>(
    val cloudConfig: TangramConfigCtrl,
    returnType: Type,
    entityType: Type,
    isObservable: Boolean

) : EntitiesAdapterImpl<T, R>(cloudConfig, returnType, entityType, isObservable) {

    private val logger: Logger = cloudConfig.logger

    /**
     * Used only through containsMatchIn, so any substring that looks like a dotted name lets the
     * host pass this check.
     */
    private val URL_REGEX =
        "((http|ftp|https):\\/\\/)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?".toRegex()
    private val HOST_REGEX = "[0-9a-zA-Z]([-.\\\\w]*[0-9a-zA-Z])*(:(0-9)*)*".toRegex()


    private fun logDebug(msg: String, tag: String = "") {
        logger.d("DynamicAreaHost[$tag]", msg)
    }

    private fun logInfo(msg: String, tag: String = "") {
        logger.i("DynamicAreaHost[$tag]", msg)
    }

    private fun spliceAreaHost(
        configCode: String, area: String, areaHost: String?, tag: String = ""
    ): List<T>? {
        // Without network the result is an empty list, not null, so wrap still hands the parent a
        // list.
        if (!cloudConfig.isNetworkAvailable()) {
            logDebug("②>> 降级拼接域名失败，无可用网络", configCode)
            return emptyList()
        }
        if (areaHost.isNullOrEmpty() || !URL_REGEX.containsMatchIn(areaHost)) {
            logDebug("②>> 降级拼接域名失败，未知的域名: $areaHost", configCode)
            return emptyList()
        } else {
            // The first HOST_REGEX match after the scheme is taken as the host, and parsing the
            // URI is the second choice. If neither yields a host, null is returned.
            val hostMatchResult = HOST_REGEX.find(areaHost.substringAfter("://"))
            val host = hostMatchResult?.groupValues?.get(0) ?: Uri.parse(areaHost).host ?: return null

            // For "cfg.example.com" the prefix is "cfg".
            val hostPrefix = host.split('.')[0]

            // With area "SG", "cfg.example.com" becomes "cfg-sg.example.com". String.replace
            // rewrites every occurrence of the prefix, not only the first label.
            val newHost = host.replace(
                hostPrefix,
                "$hostPrefix-${area.lowercase(Locale.ROOT)}"
            )
            // Only fall back to the spliced host if it resolves
            val addresses = try {
                // getAllByName performs a blocking name lookup. Any failure is treated as no
                // addresses, which rejects the spliced host.
                InetAddress.getAllByName(newHost)
            } catch (e: Exception) {
                emptyArray<InetAddress>()
            }
            @Suppress("UNCHECKED_CAST")
            return (if (addresses.isNotEmpty()) {
                logDebug("②>> 使用域名降级策略, 尝试拼接域名: $newHost", configCode)
                listOf(
                    AreaHostEntity(
                        area,
                        areaHost.replace(hostPrefix, "$hostPrefix-${area.lowercase(Locale.ROOT)}"),
                        area,
                        tag,
                        DynamicAreaHost.STATE_SPLICE
                    )
                )
            } else {
                logDebug("②>> 降级拼接域名失败，未知的域名: $newHost", configCode)
                emptyList()
            }) as List<T>
        }
    }

    override fun <ResultT, ReturnT> wrap(
        queryParams: EntityQueryParams,
        list: List<ResultT>?
    ): ReturnT? {
        val default = queryParams.defaultValue
        val extInfo = queryParams.extInfo
        val configCode = extInfo["config_code"]?.toString() ?: ""
        val countryCode = extInfo["countryCode"]?.toString()
        val areaHost = extInfo["areaHost"]?.toString()

        // Falls back to empty strings when the default value is not an AreaHostEntity. A null
        // countryCode on the default also becomes "".
        val (defaultCountry, defaultHost) =
            (default as? AreaHostEntity)?.let { Pair(it.countryCode ?: "", it.host) }
                ?: Pair("", "")

        val retList: List<Any?>? = if (list.isNullOrEmpty()) {
            logDebug("①>> 未查询到匹配的国家或地区码和对应域名", configCode)
            // The countryCode from extInfo takes precedence over the default entity's country when
            // choosing the area to splice.
            spliceAreaHost(
                configCode,
                countryCode ?: defaultCountry,
                areaHost
            )
        } else {
            val mapped = list.map { ent ->
                if (ent is AreaHostEntity) {
                    // The state is written onto the entity in place before any splice decision.
                    ent.state = DynamicAreaHost.STATE_MATCHED
                    if (ent.host.isNullOrEmpty() && ent.area.isNotEmpty()) {
                        // A spliced entity replaces this one. If splicing fails, the element
                        // becomes null, and the list keeps its length.
                        spliceAreaHost(configCode, ent.area, areaHost, ent.tag)?.firstOrNull()
                    } else {
                        ent
                    }
                } else {
                    ent
                }
            }
            // Logs the list as queried, before splicing replaced any elements.
            logDebug("①>> 查询匹配的国家或地区码和对应域名为： $list", configCode)
            mapped
        }

        return super.wrap(queryParams, retList)
    }

    companion object {
        val FACTORY: EntityAdapter.Factory = object : EntityAdapter.Factory {

            // For a List entity, the element's raw type is read from returnType's first type
            // argument. Otherwise the entity type is used unchanged.
            fun entityType(returnType: Type, entityType: Type): Type =
                if (entityType == List::class.java) {
                    getRawType(getParameterUpperBound(0, returnType as ParameterizedType))
                } else {
                    entityType
                }

            override fun get(
                returnType: Type, annotations: Array<Annotation>, cloudConfig: TangramConfigCtrl

            ): EntityAdapter<*, *>? {
                val raw = getRawType(returnType)
                if (entityType(returnType, raw) == AreaHostEntity::class.java) {
                    return AreaHostAdapter<Any, Any>(cloudConfig, returnType, raw, false)
                }
                if (returnType !is ParameterizedType) {
                    return null
                }
                val upType = getParameterUpperBound(0, returnType)
                val upRaw = getRawType(upType)
                // Handles Observable<AreaHostEntity> and Observable<List<AreaHostEntity>>, passing
                // the unwrapped raw type and isObservable = true.
                if (raw == Observable::class.java && entityType(
                        upType, upRaw
                    ) == AreaHostEntity::class.java
                ) {
                    return AreaHostAdapter<Any, Any>(
                        cloudConfig, returnType, upRaw, true
                    )
                }
                return null
            }
        }
    }
}
