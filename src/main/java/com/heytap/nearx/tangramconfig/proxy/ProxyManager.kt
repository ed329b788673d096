/*
 * Builds dynamic proxies for config service interfaces and keeps the registries that those proxies
 * rely on. A call on a proxy goes to a ServiceMethod for that reflected Method, which is parsed
 * once and cached, and is invoked with the proxy's configId. Parameter annotations are resolved by
 * registered AnnotationParsers, tried in registration order. Service classes resolve to a
 * (configId, configType) pair, either registered up front or produced by a per-class ConfigParser
 * or the default parser and then cached. Interfaces extending FileService get the shared
 * FileServiceImpl instead of a proxy.
 */
package com.heytap.nearx.tangramconfig.proxy

import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.anotation.AnnotationParser
import com.heytap.nearx.tangramconfig.api.ConfigParser
import com.heytap.nearx.tangramconfig.api.FileService
import com.heytap.nearx.tangramconfig.api.IConfigParserRegister
import com.heytap.nearx.tangramconfig.impl.FileServiceImpl
import com.heytap.nearx.tangramconfig.util.configError
import com.heytap.nearx.tangramconfig.util.validateServiceInterface
import java.lang.annotation.Annotation
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

@PublishedApi
internal class ProxyManager constructor(
    private val cloudConfigCtrl: TangramConfigCtrl,
) : ConfigParser, IConfigParserRegister {

    /**
     * Built on first access and then returned for every FileService-compatible request, so all
     * such callers share one instance.
     */
    internal val fileService by lazy {
        FileServiceImpl(cloudConfigCtrl, cloudConfigCtrl.logger)
    }

    /**
     * One parsed ServiceMethod per reflected Method; entries are only added by loadServiceMethod.
     */
    private val serviceMethodCache = ConcurrentHashMap<Method, ServiceMethod<Any>>()

    // thread-safe
    private val parameterAnnotationHandlers =
        CopyOnWriteArrayList<AnnotationParser>()

    /**
     * Entries are added only for classes not yet present, so the first parser registered for a
     * class stays in place.
     */
    private val configParserMap = ConcurrentHashMap<Class<*>, ConfigParser>()

    /**
     * Filled either by registerConfigInfo or by configInfo the first time a class is looked up.
     */
    private val configServiceCache = ConcurrentHashMap<Class<*>, Pair<String, Int>>()

    /**
     * Synchronized so that two threads missing the cache for the same Method do not both run
     * parseAnnotations with the last put winning.
     */
    @Synchronized
    private fun loadServiceMethod(method: Method): ServiceMethod<Any> {
        var result = serviceMethodCache[method]
        if (result == null) {
            result = ServiceMethod.parseAnnotations(cloudConfigCtrl, method)
            serviceMethodCache[method] = result
        }
        return result
    }

    /**
     * configServiceCache is left untouched, so config ids already resolved or registered survive a
     * clear.
     */
    fun clear() {
        serviceMethodCache.clear()
        parameterAnnotationHandlers.clear()
        configParserMap.clear()
    }

    /**
     * Lookup order is cached pair, then the parser registered for the class, then
     * ConfigParser.DEFAULT, and the result is stored. A pair set by registerConfigInfo therefore
     * means no parser is ever consulted for that class.
     */
    override fun configInfo(service: Class<*>): Pair<String, Int> {
        return configServiceCache[service] ?: (configParserMap[service] ?: ConfigParser.DEFAULT).run a@{
            this@a.configInfo(service).also { configServiceCache[service] = it }
        }
    }

    /**
     * The interface is validated before anything else, and the proxy passes the given configId,
     * which may be null, to every service method it dispatches.
     */
    internal fun <T> newProxy(service: Class<T>, configId: String? = null, configType: Int = 1): T {
        service.validateServiceInterface()
        // service extends FileService here, so the shared fileService is returned and neither
        // configId nor the method cache takes part.
        if (FileService::class.java.isAssignableFrom(service)) return fileService as T
        @Suppress("UNCHECKED_CAST")
        return Proxy.newProxyInstance(
            service.classLoader,
            arrayOf<Class<*>>(service),
            object : InvocationHandler {
                // Reflection passes null args for no-argument methods, and this shared array keeps
                // the invoke calls below non-null.
                private val emptyArgs = arrayOf<Any>()
                override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any? {
                    // Methods declared by Object are invoked on the handler itself.
                    if (method.declaringClass == Any::class.java) {
                        return method.invoke(this, *(args ?: emptyArgs))
                    }
                    // The first call of a method parses its annotations and may throw
                    // IllegalArgumentException for an unsupported return type, while later calls
                    // are served from the cache.
                    val serviceMethod = loadServiceMethod(method)

                    return serviceMethod.invoke(configId, args ?: emptyArgs)
                }
            },
        ) as T
    }

    fun <H> parseParamsHandler(
        method: Method,
        parameterIndex: Int,
        type: Type,
        annotations: Array<Annotation>,
        annotation: Annotation
    ): ParameterHandler<H>? {
        // The first parser whose isSupport accepts the annotation wins, so registration order sets
        // precedence, and null is returned when none supports it.
        val handler = parameterAnnotationHandlers.firstOrNull {
            it.isSupport(annotation)
        } ?: return null
        return handler.parseParamAnnotationHandler(
            cloudConfigCtrl,
            method,
            parameterIndex,
            type,
            annotations,
            annotation
        )
    }

    fun registerAnnotationParser(
        annotationParser: AnnotationParser,
    ) {
        // Equal parsers are ignored, so each parser is tried once at the position of its first
        // registration.
        if (!parameterAnnotationHandlers.contains(annotationParser)) {
            parameterAnnotationHandlers.add(annotationParser)
        }
    }

    /**
     * Only the first registration per class is kept, and later ones are logged and dropped.
     * configType defaults to 0 here.
     */
    fun registerConfigInfo(service: Class<*>, configId: String, configType: Int = 0) {
        if (!configServiceCache.containsKey(service)) {
            configServiceCache[service] = configId to configType
        } else {
            cloudConfigCtrl.logger.n(
                "ProxyManager",
                "you have already registered $service, ${configServiceCache[service]}"
            )
        }
    }

    override fun registerConfigParser(
        parser: ConfigParser?,
        apiEnv: Env,
        logger: Logger,
        vararg clazz: Class<*>
    ) {
        // With a parser given, each class is checked first, and an empty or null config code from
        // its configInfo goes to configError with the given env and logger.
        parser?.also { p ->
            clazz.forEach {
                p.configInfo(it).first.run {
                    if (isNullOrEmpty()) configError(
                        "custom configParser ${it.name} configCode must not be null or empty !!!",
                        apiEnv,
                        logger
                    )
                }
            }
        }

        // Classes already mapped keep their parser, and a null parser maps new classes to
        // ConfigParser.DEFAULT. For example, registering A and B with parser P while A maps to Q
        // leaves A→Q and sets B→P.
        clazz.filter { !configParserMap.containsKey(it) }.toList().forEach {
            configParserMap[it] = parser ?: ConfigParser.DEFAULT
        }
    }
}
