/*
 * Defines PluginInfo, a protobuf message with four optional fields: plugin name, md5, size and
 * path. Its companion ADAPTER encodes, decodes, sizes and redacts it. Decoding fills tags 1 to 4
 * and passes every other tag to the reader as unknown, so those bytes are kept in unknownFields.
 * Equality compares all fields, unknownFields included, while the cached hash covers only the four
 * named fields.
 */
package com.heytap.nearx.tangramconfig.bean

import com.heytap.nearx.protobuff.wire.Message
import com.heytap.nearx.protobuff.wire.WireField

import okio.ByteString

//自定义插件对象
class PluginInfo constructor(
        @field:WireField(tag = 1, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING")
        val pluginName: String? = null,
        @field:WireField(tag = 2, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING")
        val md5: String? = null,
        @field:WireField(tag = 3, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#UINT64")
        val size: Long? = null,
        @field:WireField(tag = 4, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING")
        val path :String? = null,
        unknownFields: ByteString = ByteString.EMPTY)
    : Message<PluginInfo, Nothing>(ADAPTER, unknownFields) {

    /**
     * Kotlin code builds changed instances with copy. newBuilder is hidden and always throws
     * AssertionError.
     */
    @Deprecated("Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * Each argument defaults to this instance's value, so copy(path = p) changes only the path and
     * keeps the unknown fields.
     */
    fun copy(
        pluginName: String? = this.pluginName,
        md5: String? = this.md5,
        size: Long? = this.size,
        path: String? = this.path,
        unknownFields: ByteString = this.unknownFields()
    ): PluginInfo = PluginInfo(pluginName, md5, size, path, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginInfo) return false
        return unknownFields() == other.unknownFields()
                && pluginName == other.pluginName
                && md5 == other.md5
                && size == other.size
                && path == other.path
    }

    /**
     * The inherited hashCode field caches the result, and 0 means not yet computed, so a value
     * whose hash is really 0 is recomputed on every call. unknownFields are left out, which still
     * gives equal objects equal hashes.
     */
    override fun hashCode(): Int{
        var result = hashCode
        if (result == 0) {
            // Example: with only size = 5 set, the result is ((0*37+0)*37+5)*37+0 = 185.
            result =
                (((pluginName?.hashCode() ?: 0) * 37 + (md5?.hashCode() ?: 0)) * 37 + (size?.hashCode() ?: 0)) * 37 + (path?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    /**
     * Only non-null fields are listed, so an instance with every field null prints PluginInfo{}.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (pluginName != null) result += """pluginName=$pluginName"""
        if (md5 != null) result += """md5=$md5"""
        if (size != null) result += """size=$size"""
        if (path != null) result += """path=$path"""
        return result.joinToString(prefix = "PluginInfo{", separator = ", ", postfix = "}")
    }

    companion object {
        /**
         * JvmField exposes ADAPTER as a plain static field on PluginInfo for Java callers.
         */
        @JvmField
        val ADAPTER: com.heytap.nearx.protobuff.wire.ProtoAdapter<PluginInfo> = object : com.heytap.nearx.protobuff.wire.ProtoAdapter<PluginInfo>(
            com.heytap.nearx.protobuff.wire.FieldEncoding.LENGTH_DELIMITED,
            javaClass
        ) {
            // The total is the tagged size of each of the four fields plus the raw byte count of
            // unknownFields. It has to stay in step with encode, which writes the same four tags.
            override fun encodedSize(value: PluginInfo): Int {
                return com.heytap.nearx.protobuff.wire.ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginName) + com.heytap.nearx.protobuff.wire.ProtoAdapter.STRING.encodedSizeWithTag(2, value.md5) + com.heytap.nearx.protobuff.wire.ProtoAdapter.UINT64.encodedSizeWithTag(3, value.size) + com.heytap.nearx.protobuff.wire.ProtoAdapter.STRING.encodedSizeWithTag(4,value.path) + value.unknownFields().sizes()
            }

            override fun encode(writer: com.heytap.nearx.protobuff.wire.ProtoWriter, value: PluginInfo
            ) {
                value.also {
                    com.heytap.nearx.protobuff.wire.ProtoAdapter.STRING.encodeWithTag(writer, 1, it.pluginName)
                    com.heytap.nearx.protobuff.wire.ProtoAdapter.STRING.encodeWithTag(writer, 2, it.md5)
                    com.heytap.nearx.protobuff.wire.ProtoAdapter.UINT64.encodeWithTag(writer, 3, it.size)
                    com.heytap.nearx.protobuff.wire.ProtoAdapter.STRING.encodeWithTag(writer,4,it.path)
                    writer.k(it.unknownFields())
                }
            }

            override fun decode(reader: com.heytap.nearx.protobuff.wire.ProtoReader): PluginInfo {
                var pluginName: String? = null
                var md5 : String?  = null
                var size : Long? = null
                var path : String? = null
                // forEachTag runs the block for each tag and returns the bytes gathered by
                // readUnknownField. When a tag repeats in the input, the plain assignment keeps
                // its last value.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> pluginName = com.heytap.nearx.protobuff.wire.ProtoAdapter.STRING.decode(reader)
                        2 -> md5 = com.heytap.nearx.protobuff.wire.ProtoAdapter.STRING.decode(reader)
                        3 -> size = com.heytap.nearx.protobuff.wire.ProtoAdapter.UINT64.decode(reader)
                        4 -> path = com.heytap.nearx.protobuff.wire.ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return PluginInfo(
                    pluginName = pluginName, md5 = md5, size =  size,path = path, unknownFields = unknownFields
                )
            }

            // Redaction drops only unknownFields. All four named fields, md5 and path included,
            // are kept.
            override fun redact(value: PluginInfo): PluginInfo = value.copy(unknownFields = okio.ByteString.EMPTY)
        }
    }

}
