package com.ixlalor.accountsdk.base

/**
 * Marker for classes whose members are reached by name (bridge handlers, bridge bodies).
 */
interface NoProguard
