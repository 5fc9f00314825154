/*
 * Names a table and a Long period; the agent config may omit it.
 */
package net.pelravo.model

data class NotificationConfig(
    val table: String,
    val period: Long
)
