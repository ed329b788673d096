/*
 * Supplies an RxJava transformer that subscribes and unsubscribes on the io scheduler and delivers
 * emissions on the Android main thread.
 */
package com.ixlalor.membership.sdk.https.scheduler

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object ThreadScheduler {
    @JvmStatic
    fun <T> compose(): ObservableTransformer<T, T> = ObservableTransformer {
        it.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
