/*
 * Keeps a registry of public methods resolved by name through reflection. getMethod registers each
 * name once. hasMethod reports whether a name is registered. invoke calls the cached Method on the
 * given receiver. A name must be registered before invoke, which throws NotFoundMethod for unknown
 * names.
 */
package com.ixlalor.accountsdk.base.bridge

import android.util.ArrayMap
import com.ixlalor.accountsdk.base.NoProguard
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * 业务层实现代码，通过反射注册并调用方法
 */
abstract class BaseBridgeHandler: NoProguard {
    private val registerMethods = ArrayMap<String,String>()
    private val reflectMethods = ArrayMap<String,Method>()

    /**
     * The first registration of a name wins; a later call with the same name but other parameter
     * types is ignored.
     */
    fun getMethod(method: String , clazz: Class<*> , vararg parameterTypes: Class<*>) {
        if (!registerMethods.containsKey(method)) {
            registerMethods[method] = method
            reflectMethods[method] = clazz.getMethod(method,*parameterTypes)
        }
    }

    fun hasMethod(method: String?) : Boolean{
        // Keys and values are the same name, so searching the values works as a name lookup.
        return registerMethods.containsValue(method)
    }

    @Throws(NotFoundMethod::class, IllegalAccessException::class, InvocationTargetException::class)
    fun <T> invoke(method: String? ,receiver: Any?, vararg parameter: Any?) : T? {
        if (!reflectMethods.containsKey(method)) {
            throw NotFoundMethod()
        }
        // The cast to T is unchecked, so a wrong type argument fails only where the caller uses
        // the result.
        return reflectMethods[method]?.invoke(receiver, *parameter) as T?
    }
}
