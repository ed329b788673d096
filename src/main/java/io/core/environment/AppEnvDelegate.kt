package io.core.environment

/**
 * Declares no members.
 */
interface AppEnvDelegate {

}
