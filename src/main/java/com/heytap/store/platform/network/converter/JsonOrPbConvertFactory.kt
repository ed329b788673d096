/*
 * Retrofit converter factory that chooses between two wrapped factories for each response type,
 * depending on the method's ResponseFormat annotation.
 */
package com.heytap.store.platform.network.converter

import com.heytap.store.platform.network.http.ResponseFormat
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * @Title: JsonOrPbConvertFactory
 * @Description: 根据 [ResponseFormat] 选择 Json 或 Protobuf 的 Converter
 */
class JsonOrPbConvertFactory private constructor(
    
    private val jsonFactory: Converter.Factory,
    private val pbFactory: Converter.Factory,
) : Converter.Factory() {
    
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *>? {
        for (annotation in annotations) {
            if (annotation is ResponseFormat) {
                // Only the exact value "pb" selects the protobuf factory, and the loop returns on
                // the first match; a ResponseFormat with another value does not stop the search.
                if ("pb" == annotation.value) {
                    return pbFactory.responseBodyConverter(type, annotations, retrofit)
                }
            }
        }
        // With no "pb" match, the JSON factory decides, and its answer may be null.
        return jsonFactory.responseBodyConverter(type, annotations, retrofit)
    }
    
    companion object
}
