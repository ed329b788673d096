/*
 * Deprecated holder for a list of retry rules, which is assigned only through the internal
 * companion function setRetryEntities.
 */
package com.heytap.retry

@Deprecated("")
class RetryLogic {



    /**
     * Reading this before setRetryEntities has run throws UninitializedPropertyAccessException.
     */
    private lateinit var retryEntities: List<RetryEntity>

    companion object {


        @JvmStatic
        internal fun setRetryEntities(instance: RetryLogic, entities: List<RetryEntity>) {
            instance.retryEntities = entities
        }
    }
}
