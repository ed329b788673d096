/*
 * Reads a text file from the app's assets as UTF-8 and returns its content as a single string.
 */
package com.ixlalor.environment.utils

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

internal object JsonUtils {
    fun loadAsset(
        context: Context, fileName: String
    ): String {
        val stringBuilder = StringBuilder()
        val assetManager = context.assets
        try {
            BufferedReader(
                InputStreamReader(assetManager.open(fileName), "utf-8")
            ).use { bf ->
                var line: String?
                while (bf.readLine().also { line = it } != null) {
                    // readLine drops line terminators and none are added back, so lines "{" and
                    // "\"a\":1}" become "{\"a\":1}".
                    stringBuilder.append(line)
                }
            }
        } catch (e: IOException) {

            // On an IOException, such as a missing file, whatever was read so far is returned,
            // which is empty if open failed.
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }
}
