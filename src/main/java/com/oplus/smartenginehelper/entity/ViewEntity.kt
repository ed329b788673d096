/*
 * Declares the abstract base for LineBatteryEntity, TextEntity and VideoEntity, with an empty
 * companion object.
 */
package com.oplus.smartenginehelper.entity

abstract class ViewEntity {
    companion object
}
