/*
 * Keeps environment definitions as Gson JSON in a private SharedPreferences file named after the
 * package, under two keys: a name-keyed map of saved environments and a single current one.
 * saveEnvironment reads the map through getEnvironmentMap, adds the bean and writes the whole map
 * back. setCurrentEnvironment writes only the current key.
 */
package com.ixlalor.environment

import android.content.Context
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.heytap.store.platform.tools.GsonUtils
import com.ixlalor.environment.bean.EnvironmentBean
import java.util.LinkedHashMap

internal class OPEnvironmentSwitcher {
    companion object {
        fun saveEnvironment(context: Context, bean: EnvironmentBean): Boolean {
            // When nothing has been saved yet the map is null and a new one is created; saving a
            // name that already exists replaces that entry and keeps its position in the map.
            var map = getEnvironmentMap(context)
            map?.apply {
                this[bean.name] = bean
            } ?: let {
                map = linkedMapOf()
                map!![bean.name] = bean
            }
            // apply() queues the write asynchronously, so true means only that no exception was
            // thrown while building and queuing the edit.
            return try {
                context.getSharedPreferences(
                    "${context.packageName}.environmentswitcher",
                    Context.MODE_PRIVATE
                ).edit().putString("opEnvironmentMap", GsonUtils.toJson(map)).apply()
                true
            } catch (e: Exception) {
                false
            }
        }


        fun getCurrentEnvironment(context: Context): EnvironmentBean? {
            val json = context.getSharedPreferences(
                "${context.packageName}.environmentswitcher",
                Context.MODE_PRIVATE
            ).getString("opEnvironment", "")
            // A missing or empty key returns null without trying to parse.
            if (json.isNullOrEmpty()) {
                return null
            }
            return GsonUtils.fromJson(json, EnvironmentBean::class.java)
        }

        fun getEnvironmentMap(context: Context): LinkedHashMap<String, EnvironmentBean>? {
            val json = context.getSharedPreferences(
                "${context.packageName}.environmentswitcher", Context.MODE_PRIVATE
            ).getString("opEnvironmentMap", "")
            return GsonUtils.fromJson(
                json,
                object : TypeToken<LinkedHashMap<String, EnvironmentBean>>() {}.type
            )
        }

        /**
         * opEnvironmentMap is left unchanged, so the current environment need not be one of the
         * saved entries.
         */
        fun setCurrentEnvironment(context: Context, bean: EnvironmentBean) {
            context.getSharedPreferences(
                "${context.packageName}.environmentswitcher", Context.MODE_PRIVATE
            ).edit().putString(
                "opEnvironment",
                GsonUtils.toJson(bean)
            ).apply()
            Log.d("EnvironmentSwitcher", "currentEnvironment= ${bean.name}")
        }
    }
}
