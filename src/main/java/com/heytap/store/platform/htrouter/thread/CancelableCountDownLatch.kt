package com.heytap.store.platform.htrouter.thread

import java.util.concurrent.CountDownLatch

/**
 * A [CountDownLatch] that can be cancelled.
 */
class CancelableCountDownLatch(initialCount: Int) : CountDownLatch(initialCount) {

    /**
     * Counts down to zero, releasing all waiting threads.
     */
    fun cancel() {
        // countDown lowers the count by one, so loop until zero. Calling it again after that does
        // nothing.
        while (count > 0) {
            countDown()
        }
    }
}
