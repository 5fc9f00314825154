/*
 * Polls the configured notification table on a repeating loop tied to the WebSocket session. Each
 * matching row becomes a TnpMessage sent over the session, and the row's KACKEZ count is then
 * lowered by one. Each pass covers rows whose BILDIRIMZAMANI lies within one minute either side of
 * now, then waits the configured period.
 */
package net.pelravo.agent.feature.notifiers.turquoiseSqlReports

import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.delay
import net.pelravo.agent.device.DatabaseEngine
import net.pelravo.agent.feature.notifiers.Notifier
import net.pelravo.agent.model.TnpMessage
import net.pelravo.agent.util.TurquoiseWebSocketSession
import net.pelravo.agent.util.launchRepeating
import net.pelravo.agent.util.sendTnpMessage
import net.pelravo.model.TurquoiseAgentConfig
import net.pelravo.util.gson
import net.pelravo.util.logger

class TurquoiseSqlReportsNotifier
@Inject constructor(
    private val dbEngine: DatabaseEngine,
    private val config: TurquoiseAgentConfig
) : Notifier {
    companion object {
        const val LOGIN_SUCCESS_EVENT = "login"
    }

    override fun start(session: TurquoiseWebSocketSession) {

        // With no notification section there is no table or period, so no loop is launched.
        if (config.notification == null)
            return

        logger.info { "Starting Notification Checker..." }

        session.launchRepeating {

            // The window is two minutes wide: at 12:00:30, start is 11:59:30 and end is 12:01:30.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val startTime = Calendar.getInstance()
            startTime.add(Calendar.MINUTE, -1)
            val start = formatter.format(startTime.time)
            val endTime = Calendar.getInstance()
            endTime.add(Calendar.MINUTE, 1)
            val end = formatter.format(endTime.time)


            // Only rows whose KACKEZ is not zero are selected.
            val query = "SELECT * FROM ${config.notification?.table} WHERE KACKEZ <> 0 AND BILDIRIMZAMANI BETWEEN '$start' AND '$end'"
            logger.info { query }
            val queryResult = dbEngine.execute(query)

            // Missing or non-string columns become empty strings in the payload.
            queryResult.results.forEach { item ->
                val payload = TurquoiseSqlReportsNotification(
                    title = item["BASLIK"] as? String ?: "",
                    message = item["MESAJ"] as? String ?: "",
                    userId = item["KIME"] as? String ?: "",
                    destination = item["PROGRAM"] as? String ?: ""

                )

                val payloadJson = gson.toJsonTree(payload).asJsonObject
                val message = TnpMessage(
                    event = payload.eventName,
                    body = payloadJson
                )
                session.sendTnpMessage(message)
                // A missing or non-numeric KACKEZ counts as 0, so the update writes -1.
                val kackez = (item["KACKEZ"] as? Number)?.toInt() ?: 0
                // This runs after the send. A row still nonzero and inside the window is picked up
                // again on the next pass.
                dbEngine.execute("UPDATE ${config.notification?.table} SET KACKEZ = ${kackez - 1} WHERE ID=${item["ID"]}")
            }

            // The period is in seconds, so 30 becomes 30000 ms.
            val waitForPeriod = Duration.ofSeconds(config.notification!!.period).toMillis()
            delay(waitForPeriod)
        }
    }
}
