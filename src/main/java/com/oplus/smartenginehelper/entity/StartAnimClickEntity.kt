/*
 * Declares a memberless ClickEntity subclass whose JSON starts empty.
 */
package com.oplus.smartenginehelper.entity

class StartAnimClickEntity : ClickEntity() {
}
