/*
 * Answers a "stats" message with a snapshot of current figures from the injected StatsProvider and
 * the agent version, logs it and returns it.
 */
package net.pelravo.agent.feature.responders.stats

import javax.inject.Inject

import net.pelravo.agent.AGENT_VERSION
import net.pelravo.agent.device.StatsProvider
import net.pelravo.agent.feature.responders.Responder
import net.pelravo.agent.model.TnpMessage
import net.pelravo.util.logger

class StatsResponder
    @Inject
    constructor(
        private val statsProvider: StatsProvider,
    ) : Responder<StatsResponse> {
        override val eventName: String = "stats"

        override suspend fun respond(message: TnpMessage): StatsResponse {
            // The message is not read, so each call builds a fresh snapshot from whatever the
            // provider reports right now.
            val stats = StatsResponse(
                cpu = statsProvider.cpuLoad,
                memory = Memory(
                    free = statsProvider.freeMemory,
                    percent = statsProvider.memoryLoad,
                    total = statsProvider.totalMemory
                ),
                hostname = statsProvider.name,
                version = AGENT_VERSION
            )
            // The data class toString puts every field into the log line.
            logger.info { "Sent stats $stats" }
            return stats
        }
    }
