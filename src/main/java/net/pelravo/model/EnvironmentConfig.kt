/*
 * Pairs an environment address with an interval held as a Long.
 */
package net.pelravo.model

data class EnvironmentConfig(
    val address: String,
    val interval: Long
)
