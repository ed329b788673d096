/*
 * Abstract base type for share payloads; it declares no members.
 */
package com.heytap.store.platform.share

abstract class ShareEntity
