/*
 * License credentials; as a data class, its toString prints both username and key.
 */
package net.pelravo.model

data class LicenseConfig(
    val username: String,
    val key: String
)
