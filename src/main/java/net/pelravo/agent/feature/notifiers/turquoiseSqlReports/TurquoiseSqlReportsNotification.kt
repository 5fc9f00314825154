/*
 * Immutable alert payload addressed to a user and destination.
 */
package net.pelravo.agent.feature.notifiers.turquoiseSqlReports

data class TurquoiseSqlReportsNotification(
    val title: String = "Turquoise Alert",
    val message: String,
    val userId: String,
    val destination: String
) {
    companion object {
        const val NOTIFICATION_EMIT_EVENT = "notification"
    }

    /**
     * This is a computed getter, not a constructor property, so equals, hashCode, copy and
     * toString ignore it.
     */
    val eventName: String
        get() = NOTIFICATION_EMIT_EVENT
}
