/*
 * Declares a final class with no members or behaviour of its own.
 */
package com.oplus.smartenginehelper.entity.appusage

class DrawInfo {
}
