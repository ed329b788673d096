/*
 * Declares an open ViewEntity subclass with an empty companion object.
 */
package com.oplus.smartenginehelper.entity

open class TextEntity : ViewEntity() {
    companion object


}
