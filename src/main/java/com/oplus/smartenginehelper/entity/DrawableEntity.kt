/*
 * Declares an abstract base with no members, extended by GradientDrawableEntity.
 */
package com.oplus.smartenginehelper.entity

abstract class DrawableEntity {
}
