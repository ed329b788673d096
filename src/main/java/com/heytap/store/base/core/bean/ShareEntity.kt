package com.heytap.store.base.core.bean

import androidx.annotation.Keep

/**
 * Share content sent by the page: an image link, a text, and the share type (2 shares the image,
 * any other value the text).
 */
@Keep
class ShareEntity {
    var img: String? = null
    var text: String? = null
    var shareType: Int = 0
}
