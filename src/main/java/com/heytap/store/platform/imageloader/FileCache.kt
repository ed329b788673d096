/*
 * Marker interface with no members, which ImageEngine extends.
 */
package com.heytap.store.platform.imageloader

interface FileCache
