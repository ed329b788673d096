package com.heytap.nearx.tangramconfig.api

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.bean.CoreEntity
import java.io.IOException
import java.lang.annotation.Annotation
import java.lang.reflect.Type

interface EntityConverter<F, T> {

    /**
     * Null is an allowed result; conversion I/O failures surface as IOException.
     */
    @Throws(IOException::class)
    fun convert(value: F): T?


    open class ConverterFactory {

        /**
         * Returns a converter from `inType` to `outType`, or null if this factory cannot handle them.
         */
        open fun <In, Out> createConverter(
            cloudConfig: TangramConfigCtrl,
            inType: Type,
            outType: Type
        ): EntityConverter<In, Out>? {
            // The default null signals that this factory cannot handle the given pair of types.
            return null
        }
    }


    /**
     * As with ConverterFactory, the default returns null; subclasses override it for the types
     * they support.
     */
    open class Factory {

        /**
         * Returns an entity converter for `type`, or null if `type`
         * cannot be handled by this factory.
         */
        open fun <T> entityConverter(type: Type, annotations: Array<Annotation>, cloudConfig: TangramConfigCtrl):EntityConverter<CoreEntity,T>?
            =null
    }
}
