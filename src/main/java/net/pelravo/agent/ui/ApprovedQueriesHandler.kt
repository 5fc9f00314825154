/*
 * Ktor route handler that finds the agent named by the "id" path parameter and responds with its
 * approved queries, or with a 400 error if that agent is not running.
 */
package net.pelravo.agent.ui

import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext
import kotlinx.coroutines.flow.first

internal class ApprovedQueriesHandler(
    private val agentManager: AgentManager
) : suspend (RoutingContext) -> Unit {
    override suspend fun invoke(routingContext: RoutingContext) {
        with(routingContext) {
            val id = call.parameters["id"]!!
            val agent = agentManager.getAgents().find { it.id == id }?.agentInstance
            if (agent == null) {
                call.response.status(HttpStatusCode.BadRequest)
                call.respond(mapOf("error" to "Agent not running"))
                return
            }

            // first() waits for the flow's first emission and replies with that one snapshot, not
            // with later updates.
            val approved = agent.getApprovalManager().getApprovedQueries().first()

            call.respond(approved)
        }
    }
}
