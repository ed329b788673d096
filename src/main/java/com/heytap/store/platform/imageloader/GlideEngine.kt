/*
 * Implementation of ImageEngine that declares no members of its own.
 */
package com.heytap.store.platform.imageloader

class GlideEngine : ImageEngine {
}
