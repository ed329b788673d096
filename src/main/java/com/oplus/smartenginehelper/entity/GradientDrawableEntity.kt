/*
 * Declares a final, memberless subclass of the abstract DrawableEntity.
 */
package com.oplus.smartenginehelper.entity

class GradientDrawableEntity : DrawableEntity() {
}
