/*
 * Turns a CoreEntity, a record whose values sit in string columns data1 to data100, into a value
 * of one target Java type, and rewrites query maps from field names into those column keys. For a
 * primitive or String target, convert parses only data1. For any other class, convertToObj builds
 * an instance by reflection and fills each FieldIndex-annotated field from its dataN column
 * through convertToBase. convertQuery goes the other way: keys named after the target's fields
 * become "data<index>" keys. The companion factories create one converter per target type, and
 * reflection failures are logged and yield null or the unchanged map.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.anotation.FieldIndex
import com.heytap.nearx.tangramconfig.api.EntityConverter
import com.heytap.nearx.tangramconfig.api.QueryConverter
import com.heytap.nearx.tangramconfig.bean.CoreEntity
import com.heytap.nearx.tangramconfig.util.LogUtils
import java.lang.reflect.Field
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * The type given at construction decides every branch in convert, convertQuery and convertToObj,
 * so each instance serves exactly one target type.
 */
class EntityConverterImpl<T>(
    val type: Type,
    val annotations: Array<out Annotation>,
    val cloudConfig: TangramConfigCtrl
) : EntityConverter<CoreEntity, T>, QueryConverter {
    companion object {
        /**
         * Builds a converter for any requested type without checking it, so an unsupported type
         * only shows up later as a null result or a logged error.
         */
        val DEFAULT = object : EntityConverter.Factory {
            override fun <T : Any?> entityConverter(
                type: Type, annotations: Array<out Annotation>,
                cloudConfig: TangramConfigCtrl
            ): EntityConverter<CoreEntity, T>? {
                return EntityConverterImpl<T>(type, annotations, cloudConfig)
            }
        }
        val CoreEntityFactory = object : EntityConverter.ConverterFactory {
            override fun <In : Any?, Out : Any?> createConverter(
                cloudConfig: TangramConfigCtrl,
                inType: Type,
                outType: Type
            ): EntityConverter<In, Out>? {
                // Only a CoreEntity input is handled here; any other input type goes to the
                // interface's default createConverter, and the cast is valid because In is
                // CoreEntity in this branch.
                return if (inType == CoreEntity::class.java) {
                    EntityConverterImpl<Out>(outType, emptyArray(), cloudConfig) as EntityConverter<In, Out>
                } else super.createConverter(cloudConfig, inType, outType)
            }
        }
    }

    /**
     * Entry point for QueryConverter; a value that is not a Map fails this cast before the try in
     * the overload below, so the exception reaches the caller.
     */
    override fun convertQuery(value: Any): Any {
        return convertQuery(value as Map<String, String>)
    }

    /**
     * Scalar targets read only data1, for example data1 "42" with an Int target gives 42 and "4x"
     * gives null; toBoolean gives true only for "true" in any case. Boxed classes such as
     * java.lang.Integer are not javaPrimitiveType values, so they fall through to convertToObj.
     */
    override fun convert(value: CoreEntity): T? {
        return when (type) {
            String::class.java -> value.data1
            Short::class.javaPrimitiveType -> value.data1.toShortOrNull()
            Int::class.javaPrimitiveType -> value.data1.toIntOrNull()
            Long::class.javaPrimitiveType -> value.data1.toLongOrNull()
            Float::class.javaPrimitiveType -> value.data1.toFloatOrNull()
            Double::class.javaPrimitiveType -> value.data1.toDoubleOrNull()
            Boolean::class.javaPrimitiveType -> value.data1.toBoolean()
            else -> convertToObj(value)
        } as T?
    }

    /**
     * 简单类型及String不做转换，原样返回
     * 对象类型 FieldIndex注解为对应的index值，不支持对index重复
     */
    fun convertQuery(value: Map<String, String>): Map<String, String> {
        // A target that is not a Class, such as a parameterized type, makes the cast throw; the
        // exception is caught below and the map is returned unchanged.
        try {
            // Primitive classes like int are not assignable to Object, so scalar targets skip the
            // rewrite and keep their original map.
            if (Object::class.java.isAssignableFrom(type as Class<out Any>)) {
                if (type != String::class.java) {
                    val data = ConcurrentHashMap<String, String>()
                    val declaredFields = (type as Class<out Any>).declaredFields
                    val newFields = mutableListOf<Field>()
                    // First pass keeps only fields that appear as query keys; keys matching no
                    // declared field are dropped. declaredFields does not include fields inherited
                    // from superclasses.
                    for (field in declaredFields) {
                        if (value.containsKey(field.name)) {
                            newFields.add(field)
                        }
                    }
                    for (field in newFields) {
                        val fieldIndex = field.getAnnotation(FieldIndex::class.java)
                        // Fields without FieldIndex are dropped as well. Example: a class with a
                        // field city annotated index 3 and the query {"city":"x","foo":"y"} gives
                        // {"data3":"x"}. If two fields share an index, the later one in
                        // declaredFields order overwrites the earlier.
                        if (fieldIndex != null) {
                            data["data${fieldIndex.index}"] =
                                value[field.name].toString()
                        }
                    }
                    // Returned even when empty, so an object-type query with no matching annotated
                    // fields yields an empty map, not the original.
                    return data
                }
            }
        } catch (e: Exception) {
            LogUtils.w("EntityConverterImpl", e.message ?: "convertQueryError", e)
        }
        // Reached for primitive and String targets and after any caught exception.
        return value
    }

    /**
     * Uses the same parsing as convert but for one field; any other field type, such as a nested
     * object, a list or a boxed class, gives null, so that field keeps its default.
     */
    private fun convertToBase(value: String, type: Type): Any? {
        return when (type) {
            String::class.java -> value
            Short::class.javaPrimitiveType -> value.toShortOrNull()
            Int::class.javaPrimitiveType -> value.toIntOrNull()
            Long::class.javaPrimitiveType -> value.toLongOrNull()
            Float::class.javaPrimitiveType -> value.toFloatOrNull()
            Double::class.javaPrimitiveType -> value.toDoubleOrNull()
            Boolean::class.javaPrimitiveType -> value.toBoolean()
            else -> null
        }
    }

    /**
     * 按字段上的FieldIndex把对应的dataN写入新建的对象
     */
    private fun convertToObj(entity: CoreEntity): T? {
        return try {
            // newInstance needs an accessible no-argument constructor; without one it throws, and
            // the whole conversion returns null through the catch below.
            val instance = (type as Class<out Any>).newInstance()
            if (instance == null) {
                null
            } else {
                val declaredFields = (type as Class<out Any>).declaredFields
                for (field in declaredFields) {
                    val fieldIndex = field.getAnnotation(FieldIndex::class.java)
                    if (fieldIndex != null) {
                        // Indexes 1 to 100 each read the column of the same number; any other
                        // index gives null and leaves the field at its default.
                        val data: Any? = when (fieldIndex.index) {
                            1 -> convertToBase(entity.data1, field.type)
                            2 -> convertToBase(entity.data2, field.type)
                            3 -> convertToBase(entity.data3, field.type)
                            4 -> convertToBase(entity.data4, field.type)
                            5 -> convertToBase(entity.data5, field.type)
                            6 -> convertToBase(entity.data6, field.type)
                            7 -> convertToBase(entity.data7, field.type)
                            8 -> convertToBase(entity.data8, field.type)
                            9 -> convertToBase(entity.data9, field.type)
                            10 -> convertToBase(entity.data10, field.type)
                            11 -> convertToBase(entity.data11, field.type)
                            12 -> convertToBase(entity.data12, field.type)
                            13 -> convertToBase(entity.data13, field.type)
                            14 -> convertToBase(entity.data14, field.type)
                            15 -> convertToBase(entity.data15, field.type)
                            16 -> convertToBase(entity.data16, field.type)
                            17 -> convertToBase(entity.data17, field.type)
                            18 -> convertToBase(entity.data18, field.type)
                            19 -> convertToBase(entity.data19, field.type)
                            20 -> convertToBase(entity.data20, field.type)
                            21 -> convertToBase(entity.data21, field.type)
                            22 -> convertToBase(entity.data22, field.type)
                            23 -> convertToBase(entity.data23, field.type)
                            24 -> convertToBase(entity.data24, field.type)
                            25 -> convertToBase(entity.data25, field.type)
                            26 -> convertToBase(entity.data26, field.type)
                            27 -> convertToBase(entity.data27, field.type)
                            28 -> convertToBase(entity.data28, field.type)
                            29 -> convertToBase(entity.data29, field.type)
                            30 -> convertToBase(entity.data30, field.type)
                            31 -> convertToBase(entity.data31, field.type)
                            32 -> convertToBase(entity.data32, field.type)
                            33 -> convertToBase(entity.data33, field.type)
                            34 -> convertToBase(entity.data34, field.type)
                            35 -> convertToBase(entity.data35, field.type)
                            36 -> convertToBase(entity.data36, field.type)
                            37 -> convertToBase(entity.data37, field.type)
                            38 -> convertToBase(entity.data38, field.type)
                            39 -> convertToBase(entity.data39, field.type)
                            40 -> convertToBase(entity.data40, field.type)
                            41 -> convertToBase(entity.data41, field.type)
                            42 -> convertToBase(entity.data42, field.type)
                            43 -> convertToBase(entity.data43, field.type)
                            44 -> convertToBase(entity.data44, field.type)
                            45 -> convertToBase(entity.data45, field.type)
                            46 -> convertToBase(entity.data46, field.type)
                            47 -> convertToBase(entity.data47, field.type)
                            48 -> convertToBase(entity.data48, field.type)
                            49 -> convertToBase(entity.data49, field.type)
                            50 -> convertToBase(entity.data50, field.type)
                            51 -> convertToBase(entity.data51, field.type)
                            52 -> convertToBase(entity.data52, field.type)
                            53 -> convertToBase(entity.data53, field.type)
                            54 -> convertToBase(entity.data54, field.type)
                            55 -> convertToBase(entity.data55, field.type)
                            56 -> convertToBase(entity.data56, field.type)
                            57 -> convertToBase(entity.data57, field.type)
                            58 -> convertToBase(entity.data58, field.type)
                            59 -> convertToBase(entity.data59, field.type)
                            60 -> convertToBase(entity.data60, field.type)
                            61 -> convertToBase(entity.data61, field.type)
                            62 -> convertToBase(entity.data62, field.type)
                            63 -> convertToBase(entity.data63, field.type)
                            64 -> convertToBase(entity.data64, field.type)
                            65 -> convertToBase(entity.data65, field.type)
                            66 -> convertToBase(entity.data66, field.type)
                            67 -> convertToBase(entity.data67, field.type)
                            68 -> convertToBase(entity.data68, field.type)
                            69 -> convertToBase(entity.data69, field.type)
                            70 -> convertToBase(entity.data70, field.type)
                            71 -> convertToBase(entity.data71, field.type)
                            72 -> convertToBase(entity.data72, field.type)
                            73 -> convertToBase(entity.data73, field.type)
                            74 -> convertToBase(entity.data74, field.type)
                            75 -> convertToBase(entity.data75, field.type)
                            76 -> convertToBase(entity.data76, field.type)
                            77 -> convertToBase(entity.data77, field.type)
                            78 -> convertToBase(entity.data78, field.type)
                            79 -> convertToBase(entity.data79, field.type)
                            80 -> convertToBase(entity.data80, field.type)
                            81 -> convertToBase(entity.data81, field.type)
                            82 -> convertToBase(entity.data82, field.type)
                            83 -> convertToBase(entity.data83, field.type)
                            84 -> convertToBase(entity.data84, field.type)
                            85 -> convertToBase(entity.data85, field.type)
                            86 -> convertToBase(entity.data86, field.type)
                            87 -> convertToBase(entity.data87, field.type)
                            88 -> convertToBase(entity.data88, field.type)
                            89 -> convertToBase(entity.data89, field.type)
                            90 -> convertToBase(entity.data90, field.type)
                            91 -> convertToBase(entity.data91, field.type)
                            92 -> convertToBase(entity.data92, field.type)
                            93 -> convertToBase(entity.data93, field.type)
                            94 -> convertToBase(entity.data94, field.type)
                            95 -> convertToBase(entity.data95, field.type)
                            96 -> convertToBase(entity.data96, field.type)
                            97 -> convertToBase(entity.data97, field.type)
                            98 -> convertToBase(entity.data98, field.type)
                            99 -> convertToBase(entity.data99, field.type)
                            100 -> convertToBase(entity.data100, field.type)
                            else -> null
                        }
                        // A null result, whether from an unsupported field type, an out-of-range
                        // index or an unparsable number like "abc" for an Int, leaves the
                        // constructor's value in place and does not overwrite it.
                        if (data != null) {
                            field.apply {
                                // Kotlin properties are stored in private backing fields, so
                                // access must be opened before set; set unboxes a boxed number for
                                // a primitive field.
                                isAccessible = true
                                set(instance, data)
                            }
                        }
                    }
                }
                // Unchecked cast; the instance was created from type, so it matches T as long as
                // the factory passed a type that agrees with T.
                instance as T
            }
        } catch (e: Exception) {
            // Any reflection failure, such as a missing constructor or an illegal set, is logged
            // and the whole object becomes null, not a partly filled instance.
            LogUtils.w("EntityConverterImpl", e.message ?: "convertToObjError", e)
            null
        }
    }
}
