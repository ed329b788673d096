/*
 * Declares an empty interface whose companion object serves as a namespace for extensions.
 */
package com.heytap.common

interface HttpHeaderField {

	companion object

}
