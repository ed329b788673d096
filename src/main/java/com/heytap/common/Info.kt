/*
 * Declares an empty class whose companion object serves as a namespace for extensions.
 */
package com.heytap.common

class Info {
	companion object
}
