/*
 * Keeps key-value settings in an encrypted SharedPreferences file and stores objects and lists as
 * JSON strings through a caller-supplied Converter. initialize must run once before anything else:
 * it builds the encrypted preferences and keeps them in a shared field. Every read and write goes
 * through sp(), which logs and returns null while that field is unset. In that case reads fall
 * back to their default or null, and writes do nothing. All writes go through edit, which commits
 * each change at once.
 */
package com.heytap.store.base.core.cache

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import io.reactivex.Observable
import java.lang.reflect.Type
import kotlin.jvm.JvmStatic

object SharedPreHelper {
    private const val TAG = "SharedPreHelper"
    /**
     * Set only by initialize; putObject uses it before reaching edit, so calling putObject before
     * initialize throws instead of doing nothing.
     */
    private lateinit var converter: Converter
    /**
     * Stays null if building the encrypted file fails, so initialize can then be called again
     * without hitting the "Already initialized" error.
     */
    internal var preferences: SharedPreferences? = null

    interface Converter {
        fun <T> toObject(string: String, clazz: Class<T>): T?
        fun <T> toListObject(string: String, listType: Type): List<T>?
        fun toJsonString(obj: Any): String
    }


    private fun getMasterKeyAlias(context: Context): String {
        return context.packageName + "_masterKeyAlias"
    }

    private fun getSharedPreferencesFileName(context: Context): String {
        return context.packageName + "_preferences"
    }

    /**
     * A second call after a successful one throws IllegalStateException, and the converter is
     * replaced only when preferences is still null.
     */
    fun initialize(context: Application, converter: Converter) {
        if (preferences == null) {
            SharedPreHelper.converter = converter
            // Encrypted preferences file and master key are both named after the package
            Observable.fromCallable {
                EncryptedSharedPreferences.a(
                    getSharedPreferencesFileName(context),
                    getMasterKeyAlias(context),
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            }.subscribe({
                preferences = it
            }, {
                Log.e(TAG, it.toString())
            })
        } else {
            throw IllegalStateException("Already initialized")
        }
    }

    @JvmStatic
    fun clearAll() {
        edit { it.clear() }
    }

    @JvmStatic
    fun containsKey(key: String): Boolean {
        // Returns false when uninitialized, the same as for a missing key.
        return sp()?.contains(key) ?: false
    }

    //region-----------------------更新/保存 begin--------------------------

    @JvmStatic
    fun putString(key: String, value: String) {
        edit { it.putString(key, value) }
    }

    @JvmStatic
    fun putLong(key: String, value: Long) {
        edit { it.putLong(key, value) }
    }

    @JvmStatic
    fun putFloat(key: String, value: Float) {
        edit { it.putFloat(key, value) }
    }

    @JvmStatic
    fun putInt(key: String, value: Int) {
        edit { it.putInt(key, value) }
    }

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        edit { it.putBoolean(key, value) }
    }

    @JvmStatic
    fun putObject(key: String, obj: Any) {
        val json = converter.toJsonString(obj)
        edit { it.putString(key, json) }
    }

    @JvmStatic
    fun remove(vararg keys: String) {
        // All removals share one editor and one commit; an empty keys array still commits an empty
        // edit.
        edit { editor -> keys.forEach { editor.remove(it) } }
    }

    //endregion-------------------------更新/保存 end----------------------------

    //region----------------------获取值 begin----------------------------------
    @JvmStatic
    fun getString(key: String, def: String): String? {
        // Returns null, not def, when uninitialized, unlike the number and boolean getters.
        return sp()?.getString(key, def)
    }

    @JvmStatic
    fun getString(key: String): String? {
        return sp()?.getString(key, null)
    }

    @JvmStatic
    fun getInt(key: String, def: Int): Int {
        // For getInt("n", 5), the result is 5 both when "n" is absent and when preferences is
        // unset.
        return sp()?.getInt(key, def) ?: def

    }

    @JvmStatic
    fun getLong(key: String, def: Long): Long {
        return sp()?.getLong(key, def) ?: def

    }

    @JvmStatic
    fun getFloat(key: String, def: Float = 0F): Float {
        return sp()?.getFloat(key, def) ?: def
    }

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean {
        return sp()?.getBoolean(key, def) ?: def
    }

    @JvmStatic
    fun <T> getObject(key: String, clazz: Class<T>): T? {
        val json = sp()?.getString(key, null)
        // A missing key or an unset preferences field returns null without calling the converter.
        return json?.let {
            converter.toObject(it, clazz)
        }
    }

    @JvmStatic
    fun <T> getListObject(key: String, listType: Type): List<T>? {
        val json = sp()?.getString(key, null)
        return json?.let {
            converter.toListObject(it, listType)
        }
    }
    //endregion-----------------获取值 end-------------------------------------------

    @JvmStatic
    internal fun sp(): SharedPreferences? {
        return preferences ?: run {
            Log.e(
                TAG,
                "You have to initialize SharedPreHelper.initialize(context,PreferencesConverter) in Application first!!"
            )
            null
        }
    }

    private fun edit(function: (SharedPreferences.Editor) -> Unit) {
        sp()?.edit()?.apply {
            function.invoke(this)
            // commit writes to disk on the calling thread, and its Boolean result is ignored.
            commit()
        }
    }
}
