/*
 * Declares a singleton object that has no members.
 */
package com.heytap.httpdns.env

object HeaderField
