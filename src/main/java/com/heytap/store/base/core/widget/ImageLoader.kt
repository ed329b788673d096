package com.heytap.store.base.core.widget

import android.graphics.drawable.Drawable
import com.heytap.store.platform.imageloader.ImageEngine

/**
 * 图片加载辅助类
 */
class ImageLoader private constructor(private val builder:Builder) : ImageEngine by builder.engine {
    /**
     * The Placeholder.
     */
    val placeholder = builder.placeholder
    /**
     * The Error placeholder.
     */
    val errorPlaceholder = builder.errorPlaceholder

    /**
     * The class Builder is used to build ImageLoader.
     */
    class Builder constructor(internal var engine: ImageEngine) {
        /**
         * Placeholder drawable.
         */
        var placeholder: Drawable? = null

        /**
         * Error placeholder drawable.
         */
        var errorPlaceholder: Drawable? = null

        /**
         * Build a `ImageLoader`.
         *
         * @return image loader
         */
        fun build(): ImageLoader {
            // The placeholders and engine are read once here, so changing the builder afterwards
            // does not affect this loader.
            return ImageLoader(this)
        }
    }

    companion object {

        private var instance: ImageLoader? = null

        /**
         * Get image loader.
         *
         * @return the image loader
         */
        @JvmStatic
        fun get(): ImageLoader {
            // Until init has run, every call fails with IllegalStateException rather than
            // returning a loader.
            if (instance == null) {
                throw IllegalStateException("Please initialize ImageHelper in Application")
            } else {
                return instance!!
            }
        }

        /**
         * Init image loader.
         *
         * @param builder Configuration
         */
        @JvmStatic
        fun init(builder: Builder): ImageLoader {
            // Each call builds a new loader and replaces the previous shared one, so earlier
            // references keep the old settings.
            instance = builder.build()
            return instance!!
        }
    }

}
