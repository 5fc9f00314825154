/*
 * Connection settings for one database; options is the only nullable field.
 */
package net.pelravo.model

data class DatabaseConfig(
    val type: DatabaseType,
    val address: String,
    val name: String,
    val username: String,
    val password: String,
    val options: String?,
    val cacheDuration: Int
)
