/*
 * Parses a downloaded config file into one clazz object for the callback, unzipping it first when
 * isZip is set. The variable file tracks the file actually read: the unzipped copy on success,
 * otherwise the original with needDelete cleared so it is kept. Any error, including an empty
 * input file, reaches onError with code -1. On failure, the finally block removes the read file
 * when needDelete allows it.
 */
package com.heytap.nearx.tangramconfig

import com.google.gson.Gson
import com.heytap.nearx.tangramconfig.bean.ConfigVersionInfo
import com.heytap.nearx.tangramconfig.business.AbsJSonCallBack
import com.heytap.nearx.tangramconfig.util.UnzipUtils
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Reads the file as one JSON object of clazz and passes both raw text and object to the
 * callback.
 */
class GetDataFileHandler<E>(
    val callback: AbsJSonCallBack<E>?,
    val isZip: Boolean,
    val ctrl: TangramConfigCtrl,
    val needDelete: Ref.BooleanRef,
    val configCodes: String,
    val clazz: Class<E>
) : (File) -> Unit {

    override fun invoke(f: File) {
        var dataFile: File? = null
        var tmpData = ""
        var file = f
        try {
            // A zero-length file gives onError(-1, null) and skips both reading and deletion.
            if (file.length() == 0L) {
                callback?.onError(-1, null)
            } else {
                dataFile = file
                if (isZip) {
                    dataFile = UnzipUtils.unAFileZip(file)
                    if (dataFile != null && dataFile.exists()) {
                        ctrl.logger.b("Create", "解压后的文件:$dataFile")
                        file = dataFile
                    } else {
                        // unzip failed: read the original file and keep it
                        ctrl.logger.b("Create", "文件名:${dataFile?.name} 文件大小:${dataFile?.length()}")
                        needDelete.element = false
                    }
                }
                // Points dataFile at the file actually read, so the finally block deletes that
                // file and not a missing unzip result.
                dataFile = file
                val info = ConfigVersionInfo(
                    configCodes,
                    2,
                    ctrl.dirConfig.configVersion(configCodes),
                    ctrl.dirConfig.configMaxVersion(configCodes),
                    ctrl.dirConfig.productVersion()
                )
                // Lines are concatenated without separators, so the parsed text has no line
                // breaks.
                file.bufferedReader().use {
                    it.useLines { lines ->
                        lines.forEach { tmp ->
                            tmpData += tmp
                        }
                    }
                    // Empty joined text is passed raw but never parsed, so onConfigData is
                    // skipped.
                    if (tmpData.isEmpty()) {
                        ctrl.logger.d("Create", "getJSonConfig方法中未获取有效数据，请检查设置...")
                        callback?.onOriginData(tmpData, info)
                    } else {
                        callback?.onOriginData(tmpData, info)

                        // Malformed JSON or a type mismatch throws here, after onOriginData has
                        // already fired, and reaches onError.
                        val model: E = Gson().fromJson(tmpData, clazz)
                        callback?.onConfigData(model, info)
                    }
                }
                // Deletes the file on success; the later check in finally then finds nothing to
                // remove.
                if (file.exists() && needDelete.element) file.delete()
            }
        } catch (e: Throwable) {
            ctrl.logger.d(
                "CloudConfig",
                "CloudConfig 解析数据 ${e.localizedMessage} ${e.message}${e.stackTrace}"
            )
            callback?.onError(-1, e)
        } finally {
            if (dataFile != null) {
                if (dataFile.exists() && needDelete.element) dataFile.delete()
            }

        }
    }
}
