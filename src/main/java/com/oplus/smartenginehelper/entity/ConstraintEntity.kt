/*
 * Declares a final ViewGroupEntity subclass whose only member is an empty companion object.
 */
package com.oplus.smartenginehelper.entity

class ConstraintEntity : ViewGroupEntity() {
    companion object

}
