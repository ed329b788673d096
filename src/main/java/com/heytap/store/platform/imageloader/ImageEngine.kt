/*
 * Image engine contract that adds nothing beyond the FileCache marker.
 */
package com.heytap.store.platform.imageloader

interface ImageEngine: FileCache {
}
