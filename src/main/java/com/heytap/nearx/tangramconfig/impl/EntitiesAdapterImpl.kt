/*
 * Turns a call on a config interface method into an entity query. The companion factory looks at
 * the method's declared return type. A plain type becomes both the return and the entity type,
 * with a synchronous query. An Observable return must be parameterized, its first type argument
 * supplies the entity type, and the query is marked async. adapt fills EntityQueryParams from the
 * call arguments through the method's parameter handlers. It then hands the params to
 * QueryExecutor, with this adapter acting as the wrapper for the result list.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityAdapter
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.bean.MethodParams
import com.heytap.nearx.tangramconfig.observable.Observable
import com.heytap.nearx.tangramconfig.util.getParameterUpperBound
import com.heytap.nearx.tangramconfig.util.getRawType

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal open class EntitiesAdapterImpl<T, out R>(
    private val cloudConfig: TangramConfigCtrl,
    private val returnType: Type,
    private val entityType: Type,
    private val isAsync: Boolean
) : EntityAdapter<T, R>, IDataWrapper {

    companion object {
        val FACTORY = object : EntityAdapter.Factory {
            override fun get(
                returnType: Type,
                annotations: Array<Annotation>,
                cloudConfig: TangramConfigCtrl
            ): EntityAdapter<*, *>? {
                // Raw class of the declared return type; for example `List<Foo>` gives List, and a
                // plain `Foo` gives Foo.
                val rawType = returnType.getRawType()
                return if (rawType != Observable::class.java) {
                    //普通方法
                    EntitiesAdapterImpl<Any, Any>(cloudConfig, returnType, rawType, false)
                } else {
                    if (returnType !is ParameterizedType) {
                        throw IllegalStateException(
                            "Observable return type must be parameterized as "
                                    + "Observable<Foo> or Observable<? extends Foo>"
                        )
                    }
                    // For `Observable<? extends Foo>` this takes the upper bound, so the entity
                    // type becomes Foo's raw class.
                    val elementType = getParameterUpperBound(0, returnType)
                    val rawObservableType = elementType.getRawType()
                    //Observable方法
                    EntitiesAdapterImpl<Any?, Any>(cloudConfig, returnType, rawObservableType, true)
                }
            }
        }
    }


    @Throws(IOException::class)
    override fun adapt(moduleId: String?, methodParams: MethodParams, args: Array<Any>): R? {
        //解析返回实体的类型
        //解析@Param修饰的参数调用ParameterHandler。apply()
        //创建EntityQueryParams
        //解析Param
        val queryParams = EntityQueryParams(
            moduleId = moduleId ?: methodParams.moduleId,
            queries = mutableListOf(returnType, entityType, entityType())
        )
        // Handlers line up with the method parameters; a null slot is skipped without consuming an
        // argument, because `i` only advances for non-null handlers.
        val parameterHandlers = methodParams.parameterHandlers
        parameterHandlers?.let {
            var i = 0
            for (handler in it) {
                if (handler == null) continue
                val value: Any? = if (args != null) args[i++] else null
                handler.apply(queryParams, value)
            }
        }
        // Runs after all handlers, so the copied config_code reflects whatever a handler set.
        queryParams.extParam("config_code", queryParams.configCode)
        //转发请求并返回实体类（协程实体类为回调的类型）
        return QueryExecutor
            .newQuery(cloudConfig, moduleId ?: methodParams.moduleId, isAsync)
            .queryEntities(queryParams, this)
    }

    /**
     * List results are unwrapped to their element class. For example, `Observable<List<Foo>>` has
     * the stored entity type List; the first unwrap gives `List<Foo>`, and because isAsync is true
     * a second unwrap gives Foo.
     */
    override fun entityType(): Type {
        //如果返回类型为List,则解析泛型拿到元素类型
        return if(entityType == MutableList::class.java){
            var type = getParameterUpperBound(0, returnType as ParameterizedType)
            if(isAsync) type = getParameterUpperBound(0, type as ParameterizedType)
            type.getRawType()
        }else{
            entityType
        }
    }

    override fun <ResultT : Any?, ReturnT> wrap(
        queryParams: EntityQueryParams,
        data: List<ResultT>?
    ): ReturnT? = IDataWrapper.default.wrap(queryParams, data)
}
