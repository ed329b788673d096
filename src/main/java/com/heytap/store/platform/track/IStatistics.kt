/*
 * Statistics backends implement this to report an asynchronous result to an OnCompleteListener.
 */
package com.heytap.store.platform.track

interface IStatistics {

    fun addOnCompleteListener(completeListener: OnCompleteListener)
}
