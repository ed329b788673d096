/*
 * Turns a downloaded config file into a list of clazz objects for the callback, unzipping it first
 * when isZip is set. The file's lines are joined into one string, which goes raw to onOriginData
 * and parsed to onConfigDataList. Failures reach onError with code -1. The shared needDelete flag
 * decides whether the read file is removed afterwards, and it is cleared when unzipping fails so
 * the original is kept.
 */
package com.heytap.nearx.tangramconfig

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.heytap.nearx.tangramconfig.bean.ConfigVersionInfo
import com.heytap.nearx.tangramconfig.business.AbsJSonCallBack
import com.heytap.nearx.tangramconfig.util.UnzipUtils
import java.io.File
import kotlin.jvm.internal.Ref

class DataListFileHandler<E>(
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
        try {
            // A zero-length file gives onError(-1, null) and nothing is read or deleted.
            if (f.length() == 0L) {
                callback?.onError(-1, null)
            } else {
                dataFile = f
                if (isZip) {
                    dataFile = UnzipUtils.unAFileZip(f)
                    if (dataFile == null || !dataFile.exists()) {
                        // unzip failed: read the original file and keep it
                        needDelete.element = false
                        dataFile = f
                    } else {
                        ctrl.logger.d("Create", "解压后的文件:$dataFile")
                    }
                }
                // The version fields are looked up from dirConfig at parse time; the 2 is passed
                // as a fixed value.
                val info = ConfigVersionInfo(
                    configCodes,
                    2,
                    ctrl.dirConfig.configVersion(configCodes),
                    ctrl.dirConfig.configMaxVersion(configCodes),
                    ctrl.dirConfig.productVersion()
                )
                dataFile!!.bufferedReader().use {
                    // Lines are joined with no separator, so line breaks are dropped; the JSON
                    // still parses because raw newlines may only appear as whitespace between
                    // tokens.
                    it.useLines { lines ->
                        lines.forEach { tmp ->
                            tmpData += tmp
                        }
                    }
                    // A file of only line breaks joins to empty text, which is still passed raw
                    // but never parsed, so onConfigDataList is not called.
                    if (tmpData.isEmpty()) {
                        ctrl.logger.b("CloudConfig", "getJSonConfig方法中未获取有效数据，请检查设置...")
                        callback?.onOriginData(tmpData, info)
                    } else {
                        callback?.onOriginData(tmpData, info)

                        // A runtime List<E> type makes Gson build each element as clazz rather
                        // than as a generic map.
                        val parameterizedType =
                            TypeToken.getParameterized(MutableList::class.java, clazz).type
                        ctrl.logger.b("CloudConfig", "getJSonConfig E : $parameterizedType")
                        // Malformed JSON throws here, after onOriginData has already fired, and is
                        // reported through onError.
                        val model: List<E> = Gson().fromJson(tmpData, parameterizedType)
                        callback?.onConfigDataList(model, info)
                    }
                }
                // Deletes the read file on success; the finally block repeats the same check but
                // then finds the file gone.
                if (dataFile!!.exists() && needDelete.element) dataFile!!.delete()
            }
        } catch (e: Throwable) {
            ctrl.logger.d(
                "CloudConfig",
                "CloudConfig 解析数据 ${e.localizedMessage} ${e.message}${e.stackTrace}"
            )
            callback?.onError(-1, e)
        } finally {
            // On an exception, dataFile may be the unzipped copy or the original, and it is
            // deleted only while needDelete is still true.
            if (dataFile != null) {
                if (dataFile!!.exists() && needDelete.element) dataFile!!.delete()
            }

        }
    }
}
