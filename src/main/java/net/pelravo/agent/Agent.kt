/*
 * Keeps the agent connected to the configured environment address over a websocket, reconnecting
 * forever and publishing its progress through an atomic connection state. Each session registers
 * four responders, then sends a login message built from the license username and key. When the
 * server signals login success, the old jar backup is deleted and the reports notifier is started
 * on that session. After a session ends or fails, the loop waits the configured interval and
 * reconnects; cancellation ends the loop and leaves the state STOPPED.
 */
package net.pelravo.agent

import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.pingInterval
import java.io.File
import java.time.Duration
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import net.pelravo.agent.feature.notifiers.turquoiseSqlReports.TurquoiseSqlReportsNotifier
import net.pelravo.agent.feature.responders.approval.ApprovalResponder
import net.pelravo.agent.feature.responders.connect.ConnectResponse
import net.pelravo.agent.feature.responders.query.QueryResponder
import net.pelravo.agent.feature.responders.stats.StatsResponder
import net.pelravo.agent.feature.responders.update.UpdateResponder
import net.pelravo.agent.model.TnpMessage
import net.pelravo.agent.util.TurquoiseWebSocketSession
import net.pelravo.agent.util.sendTnpMessage
import net.pelravo.approval.ApprovalManager
import net.pelravo.model.TurquoiseAgentConfig
import net.pelravo.util.logger

@Singleton
class Agent @Inject constructor(
    private val config: TurquoiseAgentConfig,
    private val statsResponder: StatsResponder,
    private val queryResponder: QueryResponder,
    private val approvalResponder: ApprovalResponder,
    private val turquoiseSqlReportsNotifier: TurquoiseSqlReportsNotifier,
    private val updateResponder: UpdateResponder,
    private val approvalManager: ApprovalManager,
) {

    /**
     * A single client is reused across every reconnection and sends a websocket ping every 2.5
     * seconds.
     */
    private val client = HttpClient {
        WebSockets {
            pingInterval = 2500L.milliseconds
        }
    }
    /**
     * Atomic because other threads read connectionState while run updates it; it stays STOPPED
     * until run is called.
     */
    private val _connectionState = AtomicReference(AgentConnectionState.STOPPED)

    val connectionState: AgentConnectionState
        get() = _connectionState.get()

    fun getApprovalManager(): ApprovalManager = approvalManager

    /**
     * Suspends until the calling coroutine is cancelled; connection errors are logged and retried,
     * never thrown to the caller.
     */
    suspend fun run() {
        logger.info { "Starting connection loop" }
        try {
            while (currentCoroutineContext().isActive) {
                try {
                    logger.info { "Connecting to ${config.environment.address}..." }
                    _connectionState.set(AgentConnectionState.CONNECTING)
                    TurquoiseWebSocketSession.turquoise(client, config.environment.address) {
                    // Set as soon as the session opens, so CONNECTED does not yet mean the login
                    // was accepted.
                    _connectionState.set(AgentConnectionState.CONNECTED)
                    addResponder(statsResponder)
                    addResponder(queryResponder)
                    addResponder(approvalResponder)
                    addResponder(updateResponder)
                    // Update commit and notifier start wait for confirmed login rather than the
                    // socket opening.
                    onEvent(TurquoiseSqlReportsNotifier.LOGIN_SUCCESS_EVENT) {
                        logger.info { "Logged in" }
                        commitUpdate()
                        turquoiseSqlReportsNotifier.start(this)
                    }
                    // Sent after the responders and the login handler are registered, so they are
                    // in place before any reply is handled.
                    sendTnpMessage(
                        TnpMessage.compose(
                            "login",
                            ConnectResponse(
                                config.license.username,
                                config.license.key
                            )
                        )
                    )
                }
                } catch (e: CancellationException) {
                    logger.info { "Agent stopped." }
                    // Rethrown so cancellation exits the loop instead of being swallowed by the
                    // generic catch below and retried.
                    throw e
                } catch (e: Exception) {
                    logger.error(e) { "Connection error" }
                }

                // Reached both when a session closes normally and after a logged error.
                _connectionState.set(AgentConnectionState.DISCONNECTED_RETRYING)
                logger.warn { "Disconnected. Trying to reconnect in ${config.environment.interval} seconds" }
                // The interval is in seconds, so 5 becomes 5000 ms; delay is cancellable, so
                // stopping during the wait still reaches the finally block.
                delay(Duration.ofSeconds(config.environment.interval).toMillis())
            }
        } finally {
            // Runs on every exit path, including cancellation during a connect attempt or a retry
            // wait.
            _connectionState.set(AgentConnectionState.STOPPED)
        }
    }

    // Once the new version has logged in, the backup of the previous jar is no longer needed.
    private suspend fun commitUpdate() {
        withContext(Dispatchers.IO) {
            // The path is relative to the process working directory.
            val oldAgentFile = File("agent.jar.old")
            if (oldAgentFile.exists()) {
                logger.info { "New version is stable. Committing update by deleting ${oldAgentFile.name}." }
                // A failed delete is only logged; the backup stays, and the next successful login
                // tries again.
                if (oldAgentFile.delete()) {
                    logger.info { "Update committed successfully." }
                } else {
                    logger.error { "Failed to commit update. ${oldAgentFile.name} could not be deleted." }
                }
            }
        }
    }
}
