/*
 * Fills the country-code parameter of a config query. DEFAULT_PARSER builds one handler for each
 * method parameter annotated with CountryCode. On each call, apply uses the argument's string
 * form, or a code resolved once per handler when the argument is null or empty. It uppercases the
 * code, maps OC to CN, and writes it into queryLike and the extra parameters. That fallback code
 * comes from cloudConfigCtrl.regionCode(), or, when that is empty, from getCountryCode.
 * getCountryCode walks a fixed chain of system properties and finally the device locale, returning
 * the first non-empty value or an empty string.
 */
package com.heytap.nearx.tangramconfig.impl

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.DynamicAreaHost
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.annotation.CountryCode
import com.heytap.nearx.tangramconfig.anotation.AnnotationParser
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.proxy.ParameterHandler
import com.heytap.nearx.tangramconfig.util.SystemProperty
import com.heytap.nearx.tangramconfig.util.hasUnresolvableType
import com.heytap.nearx.tangramconfig.util.parameterError
import java.lang.annotation.Annotation
import java.lang.reflect.Method
import java.util.Locale
import java.lang.reflect.Type

/**
 * methodName holds the annotation's fieldName() and is the key under which the code is written
 * into queryLike.
 */
internal class CountryCodeHandler<T>(
    private val cloudConfigCtrl: TangramConfigCtrl,
    private val method: Method,
    private val index: Int,
    private val methodName: String
) : ParameterHandler<T>() {

    override fun apply(requestQuery: EntityQueryParams, value: T?) {
        // 为空，直接使用调用getCountryCode获取
        val regionCode = (value?.toString()?.takeIf { it.isNotEmpty() } ?: countryCode).uppercase(Locale.ROOT)
        // 大区名是OC时按CN处理
        val finalRegionCode = if ("OC" == regionCode) "CN" else regionCode
        requestQuery.queryLike[methodName] = finalRegionCode

        // The same code also goes into the countryCode extra parameter. areaHost takes the query's
        // configCode whatever the region is.
        requestQuery.extParam("countryCode", finalRegionCode)
        requestQuery.extParam("areaHost", requestQuery.configCode)
    }

    /**
     * Resolved the first time apply needs the fallback and then cached for this handler instance,
     * so later region changes are not seen by it. The result can still be empty.
     */
    private val countryCode: String by lazy {
        val cloudCountryCode = cloudConfigCtrl.regionCode()
        if (cloudCountryCode.isEmpty()) {
            getCountryCode(cloudConfigCtrl.context, cloudConfigCtrl.logger)
        } else {
            cloudCountryCode
        }
    }

    companion object {
        lateinit var countryCode: Any

        val DEFAULT_PARSER: AnnotationParser = object : AnnotationParser {
            // Matches only CountryCode annotations.
            override fun isSupport(annotation: Annotation) =
                annotation is CountryCode

            override fun <T : Any> parseParamAnnotationHandler(
                cloudConfigCtrl: TangramConfigCtrl,
                method: Method,
                index: Int,
                parameterType: Type,
                annotations: Array<out Annotation>,
                annotation: Annotation
            ): ParameterHandler<T> {
                // Parameter types with type variables or wildcards are rejected before the
                // annotation is examined.
                if (hasUnresolvableType(parameterType)) {
                    throw parameterError(
                        method,
                        index,
                        "Parameter type must not include a type variable or wildcard: %s",
                        parameterType
                    )
                }

                if (annotation is CountryCode) {

                    return CountryCodeHandler(
                        cloudConfigCtrl,
                        method, index, annotation.fieldName()
                    )
                } else {
                    // Any annotation other than CountryCode ends here and throws a parameterError.
                    throw parameterError(
                        method,
                        index,
                        "Parameter <areaHost> must not be null or empty",
                        parameterType
                    )
                }
            }
        }

        @JvmStatic
        fun getCountryCode(context: Context, logger: Logger? = null): String {
            var cloudCountryCode = ""
            // 获取方式: SystemProperties.get("persist.sys.oplus.region") 或 SystemProperties.get("persist.sys.oppo.region")
            try {
                // An empty result means this source has nothing and the next one is tried.
                cloudCountryCode = SystemProperty.get("persist.sys.oplus.region", "")
                if (cloudCountryCode.isNotEmpty()) {
                    if (logger != null) {
                        logger.info(
                            "DynamicAreaHost",
                            "==== getOplusCountryCode【$cloudCountryCode】 from UserRegionCode"
                        )
                    }
                    return cloudCountryCode
                }
                // Shares a try block with the property above, so an exception there skips this
                // lookup as well.
                cloudCountryCode = SystemProperty.get("persist.sys.oppo.region", "")
                if (cloudCountryCode.isNotEmpty()) {
                    if (logger != null) {
                        logger.info(
                            "DynamicAreaHost",
                            "==== getOplusCountryCode【$cloudCountryCode】 from UserRegionCode"
                        )
                    }
                    return cloudCountryCode
                }
            } catch (e: Exception) {
                if (logger != null) {
                    logger.error(
                        "DynamicAreaHost",
                        e.message ?: "getUserRegionError",
                        e
                    )
                }
            }

            try {
                // Tried even when the previous group threw, because it has its own try block.
                cloudCountryCode = SystemProperty.get(DynamicAreaHost.USER_REGION, "")
                if (cloudCountryCode.isNotEmpty()) {
                    if (logger != null) {
                        logger.info(
                            "DynamicAreaHost",
                            "==== getCountryCode【$cloudCountryCode】 from UserRegionCode"
                        )
                    }
                    return cloudCountryCode
                }
            } catch (e: Exception) {
                if (logger != null) {
                    logger.error(
                        "DynamicAreaHost",
                        e.message ?: "getUserRegionError",
                        e
                    )
                }
            }

            // 获取方式: SystemProperties.get("ro.oplus.pipeline.region")
            try {
                // The first of two track-region sources. The info message names the track-region
                // source.
                cloudCountryCode = SystemProperty.get("ro.oplus.pipeline.region", "")
                if (cloudCountryCode.isNotEmpty()) {
                    if (logger != null) {
                        logger.info(
                            "DynamicAreaHost",
                            "==== getPICountryCode【$cloudCountryCode】 from TrackRegionCode"
                        )
                    }
                    return cloudCountryCode
                }
            } catch (e: Exception) {
                if (logger != null) {
                    logger.error(
                        "DynamicAreaHost",
                        e.message ?: "getTrackRegionError",
                        e
                    )
                }
            }

            try {
                // Reached only when every earlier property was empty or threw.
                cloudCountryCode = SystemProperty.get(DynamicAreaHost.TRACK_REGION, "")
                if (cloudCountryCode.isNotEmpty()) {
                    if (logger != null) {
                        logger.info(
                            "DynamicAreaHost",
                            "==== getCountryCode【$cloudCountryCode】 from TrackRegionCode"
                        )
                    }
                    return cloudCountryCode
                }
            } catch (e: Exception) {
                if (logger != null) {
                    logger.error(
                        "DynamicAreaHost",
                        e.message ?: "getTrackRegionError",
                        e
                    )
                }
            }

            // 获取方式: SystemProperties.get("ro.vendor.oplus.regionmark") 或 SystemProperties.get("ro.boot.regionmark")
            try {
                cloudCountryCode = SystemProperty.get("ro.vendor.oplus.regionmark", "")
                if (cloudCountryCode.isNotEmpty()) {
                    if (logger != null) {
                        logger.info(
                            "DynamicAreaHost",
                            "==== getCountryCode【$cloudCountryCode】 from TrackRegionCode"
                        )
                    }
                    return cloudCountryCode
                }
                // Paired with the property above in one try block, so an exception on the first
                // also skips this one.
                cloudCountryCode = SystemProperty.get("ro.boot.regionmark", "")
                if (cloudCountryCode.isNotEmpty()) {
                    if (logger != null) {
                        logger.info(
                            "DynamicAreaHost",
                            "==== getCountryCode【$cloudCountryCode】 from TrackRegionCode"
                        )
                    }
                    return cloudCountryCode
                }
            } catch (e: Exception) {
                if (logger != null) {
                    logger.error(
                        "DynamicAreaHost",
                        e.message ?: "getTrackRegionError",
                        e
                    )
                }
            }

            // 非系统实现，手机设置里面获取
            try {
                // Used only when every system property gave nothing. A locale without a region has
                // an empty country, and the null check guards the platform-typed value.
                val settingCountryCode: String? = context.resources.configuration.locale.country
                if (settingCountryCode != null && settingCountryCode.isNotEmpty()) {
                    if (logger != null) {
                        logger.info(
                            "DynamicAreaHost",
                            "==== getCountryCode【$settingCountryCode】 from SettingRegionCode"
                        )
                    }
                    return settingCountryCode
                }
            } catch (e: Exception) {
                if (logger != null) {
                    logger.error(
                        "DynamicAreaHost",
                        e.message ?: "getSettingRegionError",
                        e
                    )
                }
            }
            // When every source is empty or fails, the result is "", which apply then uppercases
            // and stores as it is.
            return ""
        }
    }
}
