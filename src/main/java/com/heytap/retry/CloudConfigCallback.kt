package com.heytap.retry

/**
 * Implementing the function type lets this be passed directly wherever a plain callback is
 * expected.
 */
class CloudConfigCallback(private val logic: RetryLogic) :
    (List<RetryEntity>) -> Unit {

    override fun invoke(entities: List<RetryEntity>) = applyRetryEntities(entities)

    private fun applyRetryEntities(entities: List<RetryEntity>) {
        // apply the new rules to retry logic
        RetryLogic.setRetryEntities(logic, entities)

    }


}
