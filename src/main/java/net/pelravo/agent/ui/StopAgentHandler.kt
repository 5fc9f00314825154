/*
 * Ktor route handler that passes the path parameter id to the manager's stopAgent, then responds
 * with status stopped.
 */
package net.pelravo.agent.ui

import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal class StopAgentHandler(
    private val manager: AgentManager
) : suspend (RoutingContext) -> Unit {
    override suspend fun invoke(context: RoutingContext) {
        val call = context.call
        // Throws when no id parameter is present.
        val id = call.parameters["id"]!!
        manager.stopAgent(id)
        call.respond(mapOf("status" to "stopped"))
    }
}
