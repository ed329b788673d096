/*
 * Postcard carries one navigation request: the RouteMeta fields it inherits, plus extras, intent
 * flags, animations, context and action. The launcher reads these fields to decide how to
 * navigate. The with* methods write into a single Bundle and return the same Postcard, so callers
 * can chain them.
 */
package com.heytap.store.platform.htrouter.facade

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.heytap.store.platform.htrouter.facade.models.RouteMeta
import com.heytap.store.platform.htrouter.facade.service.SerializationService
import com.heytap.store.platform.htrouter.facade.template.IProvider
import com.heytap.store.platform.htrouter.launcher.HTRouter

/**
 * @Description:
 *
 * Intermediary class of route and destination.
 */


class Postcard(path: String? = null, group: String? = null, var uri: Uri? = null, bundle: Bundle? = null) : RouteMeta() {
    /**
     * Never null: it is set in the init block, which creates an empty Bundle when none is passed.
     * The with* methods can therefore write to it directly.
     */
    var bundle: Bundle

    init {
        // The path and group come from the constructor but are stored in the properties inherited
        // from RouteMeta.
        this.path = path
        this.group = group
        this.bundle = bundle ?: Bundle()
    }

    // Tag can flow through the framework
    var tag: Any? = null

    // A series of operations
    var flags: Int = 0
    var timeout: Int = 300
    var provider: IProvider? = null
    var greenChannel: Boolean = false
    var optionsCompat: Bundle? = null
    /**
     * If either enterAnim or exitAnim stays at -1, HTRouterHandler applies no transition.
     */
    var enterAnim = -1
    var exitAnim = -1
    var context: Context? = null
    var action: String? = null
    /**
     * Lazy, so the lookup runs on first access. That access throws InitException if HTRouter is
     * not yet initialized.
     */
    private val serializationService: SerializationService? by lazy {
        HTRouter.requireInstance()
            .getService(SerializationService::class.java) as SerializationService?
    }

    /**
     * Enable the green channel.
     */
    fun enableGreenChannel() {
        this.greenChannel = true
    }




    /**
     * Each with* call puts one entry into bundle and returns this Postcard. An existing key is
     * overwritten.
     */
    fun withString(
        key: String?, value: String?
    ): Postcard = apply { bundle.putString(key, value) }

    fun withBoolean(key: String?, value: Boolean) : Postcard = apply{bundle.putBoolean(key, value)}

    fun withShort(key: String?, value: Short): Postcard = apply { bundle.putShort(key, value) }

    fun withInt(key: String?, value: Int): Postcard = apply { bundle.putInt(key, value) }

    fun withLong(key: String?, value: Long): Postcard = apply { bundle.putLong(key, value) }

    fun withDouble(key: String?, value: Double): Postcard = apply { bundle.putDouble(key, value) }

    fun withByte(key: String?, value: Byte): Postcard = apply { bundle.putByte(key, value) }

    fun withFloat(key: String?, value: Float): Postcard = apply { bundle.putFloat(key, value) }

    override fun toString(): String {
        // Prints only the fields declared here. Inherited RouteMeta fields such as path and group
        // are left out.
        return "PostCard(uri=$uri, tag=$tag, bundle=$bundle, flags=$flags, timeout=$timeout, provider=$provider, greenChannel=$greenChannel, optionsCompat=$optionsCompat, enterAnim=$enterAnim, exitAnim=$exitAnim)"
    }

}
