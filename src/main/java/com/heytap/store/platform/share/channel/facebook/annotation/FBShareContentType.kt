/*
 * Annotation kept only in source, dropped at compile time.
 */
package com.heytap.store.platform.share.channel.facebook.annotation

@Retention(AnnotationRetention.SOURCE)
internal annotation class FBShareContentType {

    companion object

}
