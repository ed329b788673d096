/*
 * Open configuration class whose nested Builder is empty, so it holds no settings.
 */
package com.heytap.store.platform.imageloader

open class DiskCacheConfig {

    class Builder{

    }

}
