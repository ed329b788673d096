/*
 * Acts as a java.lang.reflect InvocationHandler that forwards each proxied call to the object held
 * in target. Target must be set before any call reaches the proxy.
 */
package io.http.use.proxy

import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * 生成接口对应实例动态代理。
 */
open class ProxyDynamicCreator<T> : IProxyCreator<T>, InvocationHandler {
    var target : Any? = null

    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {

        return try {
            // A null args array, which reflection passes for no-argument methods, is spread as an
            // empty argument list.
            method?.invoke(target,*(args ?: emptyArray()))
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            null
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        } catch (e: InvocationTargetException) {
            // Unwraps the reflection wrapper so callers receive the exception that the target
            // method itself threw.
            throw e.cause!!
        }
    }
}
