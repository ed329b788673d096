/*
 * Kotlin extension helpers over Okio's static API. They wrap files, streams and byte arrays as
 * sources, sinks, buffers and gzip wrappers, and compress or decompress byte arrays in memory.
 */
package com.heytap.nearx.tangramconfig.bean

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream

import okio.ByteString
import okio.GzipSink
import okio.GzipSource
import okio.Okio
import okio.Sink
import okio.Source

inline fun Sink.toBuffer() = Okio.buffer(this)
fun Source.toGzip() = GzipSource(this)
inline fun File.toSource() = Okio.source(this)

inline fun Source.toBuffer() = Okio.buffer(this)
fun Sink.toGzip() = GzipSink(this)
inline fun InputStream.toSource() = Okio.source(this)
fun ByteArray.gzip(): ByteArray {
    val result = ByteArrayOutputStream(this.size)
    return result.use {
        // The buffered gzip sink must be closed by use before toByteArray runs, so that the
        // compressed data and its trailer reach the stream.
        it.toSink().toGzip().toBuffer().use { writer ->
            writer.write(this)
        }
        result.toByteArray()
    }
}

inline fun ByteString.sizes() = this.size

inline fun File.toSink() = Okio.sink(this)
inline fun OutputStream.toSink() = Okio.sink(this)

fun ByteArray.unGzip(): ByteArray {
    val buffered = Okio.buffer(GzipSource(Okio.source(ByteArrayInputStream(this))))
    // Reads the whole decompressed stream into memory, then closes the source chain.
    return buffered.readByteArray().also {
        buffered.close()
    }
}
