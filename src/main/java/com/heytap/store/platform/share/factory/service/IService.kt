/*
 * Service lifecycle contract: an active flag, a release hook, and an activate that sets the flag
 * only once.
 */
package com.heytap.store.platform.share.factory.service

interface IService {

    fun isActive(): Boolean
    fun setActive(active: Boolean)

    fun release()

    fun activate() {
        if (this.isActive()) return
        setActive(true)
    }

}
