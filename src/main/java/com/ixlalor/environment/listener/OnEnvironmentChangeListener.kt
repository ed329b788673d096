/*
 * Declares an empty interface with no methods to implement.
 */
package com.ixlalor.environment.listener

interface OnEnvironmentChangeListener
