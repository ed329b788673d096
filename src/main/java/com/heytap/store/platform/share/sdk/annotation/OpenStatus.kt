/*
 * Annotation with source retention, so it is dropped at compile time; it holds only an empty
 * companion object.
 */
package com.heytap.store.platform.share.sdk.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class OpenStatus {
    companion object
}
