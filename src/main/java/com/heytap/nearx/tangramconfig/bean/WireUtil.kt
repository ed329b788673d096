package com.heytap.nearx.tangramconfig.bean

import com.heytap.nearx.protobuff.wire.ProtoAdapter
import com.heytap.nearx.protobuff.wire.ProtoReader
import okio.ByteString

fun <T : Any> List<T>.redactElements(adapter: ProtoAdapter<T>): List<T> =
    mapTo(ArrayList<T>(size)) {
        adapter.redact(it)
    }


fun <K, V> Map<K, V>.redactElements(
    adapter: ProtoAdapter<V>
): Map<K, V> = mapValues { (_, value) -> adapter.redact(value) }

// Reads every tag of the current message and hands it to tagHandler.
fun ProtoReader.forEachTag(tagHandler: (Int) -> Any): ByteString {
    val token = c()
    while (true) {
        val tag = f()
        // A tag of -1 ends the loop; every other tag goes to tagHandler, whose result is dropped.
        if (tag == -1) break
        tagHandler(tag)
    }
    d(token)
    // Always returns an empty ByteString, whatever tags were read.
    return ByteString.EMPTY
}

// Unknown fields are ignored.
fun ProtoReader.readUnknownField(tag: Int) {
}
