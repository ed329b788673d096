/*
 * Declares a final ViewEntity subclass whose only member is an empty companion object.
 */
package com.oplus.smartenginehelper.entity

class VideoEntity : ViewEntity() {
    companion object
}
