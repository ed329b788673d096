/*
 * Turns a reflected interface method into a MethodParams that holds its config id, the method and
 * one handler slot per parameter. Builder.build first resolves the method-level @Key, falling back
 * to the declaring class's config info from TangramConfigCtrl, and sets the config type on that
 * id's trace. It then walks the parameters, checks each type and maps its single annotation to a
 * ParameterHandler. The nonull flag from the method step goes to the parameter step, which then
 * asks for a @Default parameter.
 */
package com.heytap.nearx.tangramconfig.bean

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.anotation.Default
import com.heytap.nearx.tangramconfig.anotation.Key
import com.heytap.nearx.tangramconfig.anotation.QueryLike
import com.heytap.nearx.tangramconfig.anotation.QueryMap
import com.heytap.nearx.tangramconfig.anotation.QueryName
import com.heytap.nearx.tangramconfig.proxy.ParameterHandler
import com.heytap.nearx.tangramconfig.util.getParameterUpperBound
import com.heytap.nearx.tangramconfig.util.getRawType
import com.heytap.nearx.tangramconfig.util.hasUnresolvableType
import com.heytap.nearx.tangramconfig.util.methodError
import com.heytap.nearx.tangramconfig.util.parameterError

import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Result of parsing. parameterHandlers is indexed by parameter position, and an entry is null when
 * that parameter has no annotation that produced a handler, or when the generic parameter types
 * could not be read.
 */
class MethodParams private constructor(
    internal val moduleId: String,
    internal val method: Method,
    internal val parameterHandlers: Array<ParameterHandler<Any>?>?

) {

    /**
     * Reads the method's annotations and parameter metadata once, at construction, and keeps the
     * parsed handlers in mutable state until build returns them.
     */
    class Builder(private val cloudConfig: TangramConfigCtrl, private val method: Method) {
        private val methodAnnotations: Array<Annotation> = method.annotations
        private val parameterAnnotationsArray: Array<Array<Annotation>> = method.parameterAnnotations
        /**
         * Falls back to an empty array if reading the generic types throws.
         * parseParameterHandlerAnnotation then leaves every handler slot null instead of indexing
         * into this array.
         */
        private val parameterTypes: Array<Type> =
            try {
                method.genericParameterTypes
            } catch (e: Exception) {
                emptyArray()
            }


        /**
         * Stays null until parseParameterHandlerAnnotation allocates it with one slot per
         * parameter.
         */
        private var parameterHandlers: Array<ParameterHandler<Any>?>? = null

        // 检查注解对应参数类型是否符合
        private fun checkQueryMapParameter(index: Int, type: Type) {
            // Example: HashMap<String, Int> passes. A raw Map fails the generic check, and
            // Map<Int, String> fails the key check because the first type argument's upper bound
            // is Int.
            validateResolvableType(index, type)
            type.getRawType().let {
                if (!Map::class.java.isAssignableFrom(it)) {
                    throw parameterError(method, index, "@QueryMap or @QueryLike parameter type must be Map.")
                }
                // Looks up the Map supertype of the declared type, whose first type argument is
                // then checked against String.
                val mapType = Util.getSupertype(type, it, Map::class.java)
                if (mapType !is ParameterizedType) {
                    throw parameterError(method, index, "Map must include generic types (e.g., Map<String, String>)")
                } else {
                    val keyClass = getParameterUpperBound(0, mapType)
                    if (String::class.java != keyClass) {
                        throw parameterError(
                            method,
                            index,
                            "@QueryMap or @QueryLike keys must be of type String: $keyClass"
                        )
                    }
                }
            }
        }


        private fun parseMethodAnnotation(): Pair<String, Boolean> {
            var configId = ""
            var nonull = false
            var configType = -1
            methodAnnotations.forEach { methodAnnotation: Annotation? ->
                when (methodAnnotation) {
                    is Key -> {
                        if (configId.isNotBlank()) {
                            methodError(method, "unsupport duplicate Key annotation")
                        }
                        configId = methodAnnotation.configId
                        nonull = methodAnnotation.nonull
                        //不解析type属性
                        configType = 0
                    }
                }
            }
            //如果注解中没有配置id，到@Config进行查找
            if (configId.isBlank()) {
                // When @Key left the id blank, the first element of the class-level config info is
                // used instead.
                configId = cloudConfig.innerConfigInfo(method.declaringClass).first
            }
            //方法没有key注解 抛异常
            if (configId.isBlank()) {
                throw IllegalArgumentException("Key method annotation is required.")
            }
            // The trace for this id has its configType updated in place below.
            val configTrace = cloudConfig.trace(configId)
            //如果没有使用Key注解，则去@config中获取对应type类型
            if (configType == -1) {
                configType = cloudConfig.innerConfigInfo(method.declaringClass).second
            }
            when {
                //如果ConfigTrace中没有设置type类型
                configTrace.configType == 0 -> {
                    //并且如果所在snode节点中配置了type，则设置置configTrace中
                    if (configType > 0) {
                        // Example: there is no @Key, the class reports type 3 and the trace has 0,
                        // so the trace becomes 3.
                        configTrace.configType = configType
                    } else {
                        // 如果ConfigTrace和所在snode节点中都没有配置type类型，则默认设置成1
                        configTrace.configType = 1
                        cloudConfig.logger.n("MethodParams", "ConfigType类型未设置!....请检查Type类型参数设置! ")
                    }
                }
                // Worked case: with @Key present configType is 0, so a trace already typed 2
                // reaches this branch and keeps 2.
                configTrace.configType != configType -> cloudConfig.logger.n(
                    "MethodParams",
                    "@Config注解设置Type与Trace中的type类型不一致." +
                            "ConfigTrace configType：${configTrace.configType}  Config configType：${configType}"
                )
            }

            // The second element is Key.nonull, which build passes on as the notDefault flag.
            return Pair(configId, nonull)
        }


        /**
         * Collects the handler for one parameter and skips annotations that produce none. A
         * parameter with no handler-producing annotation yields null, and two handler-producing
         * annotations on one parameter throw.
         */
        private fun parseParameter(p: Int, parameterType: Type, parameterAnnotations: Array<Annotation>):
                ParameterHandler<Any>? {
            var result: ParameterHandler<Any>? = null
            if (parameterAnnotations.isNotEmpty()) {
                for (parameterAnnotation in parameterAnnotations) {
                    val annotationAction = parseParameterAnnotation(p, parameterType, parameterAnnotations, parameterAnnotation)
                    if (annotationAction == null) {
                        continue
                    }
                    if (result != null) {
                        throw parameterError(method, p, "Multiple annotations found, only one allowed.")
                    }
                    result = annotationAction
                }
            }
            return result
        }

        private fun parseParameterAnnotation(
            index: Int,
            type: Type,
            annotations: Array<out Annotation>,
            annotation: Annotation
        ): ParameterHandler<Any>? {
            // Built-in annotations are matched first. Any other annotation goes to the
            // controller's custom parser along with the full annotation array, and a null result
            // from it makes parseParameter ignore that annotation.
            return when (annotation) {
                is Default -> {
                    validateResolvableType(index, type)
                    ParameterHandler.DefaultValue(method, index)
                }
                is QueryName -> {
                    validateResolvableType(index, type)
                    ParameterHandler.QueryName(method, index, annotation.fieldName)
                }
                is QueryMap -> {
                    // @QueryMap and @QueryLike share the same type rule: a parameterized Map with
                    // String keys.
                    checkQueryMapParameter(index, type)
                    ParameterHandler.QueryMap(method, index)
                }
                is QueryLike -> {
                    checkQueryMapParameter(index, type)
                    ParameterHandler.QueryLike(method, index)
                }
                else -> {
                    //解析框架使用者自定义的参数注解
                    cloudConfig.parseParamsHandler(method, index, type, annotations, annotation)
                }
            }
        }

        private fun parseParameterHandlerAnnotation(notDefault: Boolean) {
            val parameterCount: Int = parameterAnnotationsArray.size
            parameterHandlers = arrayOfNulls(parameterCount)
            var defaultHandler: ParameterHandler.DefaultValue? = null
            for (p in 0 until parameterCount) {
                parameterHandlers?.also { handlers ->
                    if (parameterTypes.isNotEmpty()) {
                        handlers[p] = parseParameter(p, parameterTypes[p], parameterAnnotationsArray[p])
                        // Only one parameter may carry @Default, and that handler is remembered in
                        // defaultHandler.
                        if (handlers[p] is ParameterHandler.DefaultValue) {
                            if (defaultHandler != null) {
                                methodError(method, "unspport duplicate default annotation")
                            }
                            defaultHandler = handlers[p] as ParameterHandler.DefaultValue
                        }
                    }
                }
            }
            // When the method's @Key set nonull, a missing @Default parameter is reported through
            // methodError.
            if (notDefault && defaultHandler == null) {
                methodError(method, "you must annotate at least one param with @Default if you want a default value")
            }
        }

        /**
         * Per the error text, rejects types that contain a type variable or wildcard, such as
         * List<T> or Map<String, ?>.
         */
        private fun validateResolvableType(p: Int, type: Type) {
            if (type.hasUnresolvableType()) {
                throw parameterError(method, p, "Parameter type must not include a type variable or wildcard: %s", type)
            }
        }


        /**
         * Order matters: method parsing supplies the id and nonull flag that parameter parsing
         * needs, and it updates the config trace before any handler is created.
         */
        fun build(): MethodParams {
            val annotationPair = parseMethodAnnotation()
            val moduleId = annotationPair.first
            val notDefault = annotationPair.second
            parseParameterHandlerAnnotation(notDefault)
            return MethodParams(moduleId, method, parameterHandlers)
        }
    }


    companion object {

        /**
         * Creates a fresh Builder on each call, so no parsing state carries over between methods.
         */
        fun parseAnnotations(cloudConfig: TangramConfigCtrl, method: Method): MethodParams {
            return Builder(cloudConfig, method).build()
        }
    }


}
