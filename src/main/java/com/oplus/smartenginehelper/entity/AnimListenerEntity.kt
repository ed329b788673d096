/*
 * Declares an open class with no members, left for subclasses to extend.
 */
package com.oplus.smartenginehelper.entity

open class AnimListenerEntity {
}
