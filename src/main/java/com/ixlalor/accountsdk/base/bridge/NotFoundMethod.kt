package com.ixlalor.accountsdk.base.bridge

/**
 * Thrown by BaseBridgeHandler.invoke for a method name that was never registered.
 */
class NotFoundMethod : Exception()
