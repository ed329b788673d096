package com.ixlalor.environment

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.heytap.store.platform.tools.GsonUtils
import com.ixlalor.environment.bean.EnvironmentBean
import com.ixlalor.environment.utils.JsonUtils

/**
 * 环境切换
 */
class EnvironmentSwitcher {

    companion object {
        /**
         * Starts empty rather than null so the first getLocalEnvironments call loads the asset. A
         * blank asset leaves it empty, and the asset is then read again on the next call.
         */
        private var cachedEnvironments: ArrayList<LinkedHashMap<String, Any>>? = ArrayList()

        /**
         * 获取当前环境字典
         * @param context Context
         * @param fromSavedData Boolean 为 true 时读取保存的环境数据，为 false 时按保存的环境名称在本地环境中查找
         */
        fun getCurrentEnvironment(context: Context, fromSavedData: Boolean = true): LinkedHashMap<String, Any>? {
            val sp =
                context.getSharedPreferences(
                    "${context.packageName}.environmentswitcher",
                    Context.MODE_PRIVATE
                )
            if (fromSavedData) {
                val data = sp.getString("appEnvironment", "")
                // Nothing saved yet: falls back to the first local entry. An empty local list
                // gives null.
                if (data.isNullOrEmpty()) {
                    return getLocalEnvironments(context)?.firstOrNull()
                }
                return GsonUtils.fromJson(data, object : TypeToken<LinkedHashMap<String, Any>>() {}.type)
            }
            // With fromSavedData false, the saved name is matched against each entry's "name" key; null
            // when nothing matches.
            val code = sp.getString("appEnvironmentCode", "")
            getLocalEnvironments(context)?.forEach {
                if (it.get("name") == code) {
                    return it
                }
            }
            return null
        }

        /**
         * 读取本地环境文件
         */
        fun getLocalEnvironments(context: Context): ArrayList<LinkedHashMap<String, Any>>? {
            if (cachedEnvironments.isNullOrEmpty()) {
                val json = JsonUtils.loadAsset(context, "environment.json")
                if (!json.isBlank()) {
                    cachedEnvironments =
                        GsonUtils.fromJson(json, object : TypeToken<ArrayList<LinkedHashMap<String, Any>>>() {}.type)
                }
            }
            return cachedEnvironments
        }

        /**
         * 打开环境切换面板
         */
        fun openSwitcher(context: Context) {
            EnvironmentSwitchActivity.start(context)
        }

        /**
         * 保存现有环境
         */
        fun saveEnvironment(context: Context, currentEnv: LinkedHashMap<String, Any>) {
            val sp =
                context.getSharedPreferences(
                    "${context.packageName}.environmentswitcher",
                    Context.MODE_PRIVATE
                )
            // Both keys are written in one edit: the full map for fromSavedData lookups and the name
            // alone for matching. A missing "name" is stored as the text "null".
            sp.edit()
                .putString("appEnvironment", GsonUtils.toJson(currentEnv))
                .putString(
                    "appEnvironmentCode",
                    currentEnv["name"].toString()
                )
                .apply()
            OPEnvironmentSwitcher.setCurrentEnvironment(context, GsonUtils.fromJson(GsonUtils.toJson(currentEnv), EnvironmentBean::class.java)!!)
        }

    }
}
