/*
 * Supplies hardcoded config bytes by reading the whole named file from the app's assets into
 * memory.
 */
package com.heytap.nearx.tangramconfig

import android.content.Context
import com.heytap.nearx.tangramconfig.api.IHardcodeSources

class AssetHardcodeSource(val context: Context, val asset: String) : IHardcodeSources {
    override fun sourceBytes(): ByteArray {
        val input = context.assets.open(asset)
        val bytes = input.readBytes()
        input.close()
        return bytes
    }

}
