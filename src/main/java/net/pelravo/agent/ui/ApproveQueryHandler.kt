/*
 * Approves a pending request on a running agent. It finds the agent by the route's id parameter
 * and passes approvalId to that agent's approval manager. A missing or stopped agent gets a 400
 * with an error map.
 */
package net.pelravo.agent.ui

import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal class ApproveQueryHandler(
    private val agentManager: AgentManager
) : suspend (RoutingContext) -> Unit {
    override suspend fun invoke(routingContext: RoutingContext) {
        with(routingContext) {
            val id = call.parameters["id"]!!
            val approvalId = call.parameters["approvalId"]!!
            // The result is null both when no agent has this id and when the agent exists but has
            // no live instance.
            val agent = agentManager.getAgents().find { it.id == id }?.agentInstance
            if (agent == null) {
                call.response.status(HttpStatusCode.BadRequest)
                call.respond(mapOf("error" to "Agent not running"))
                return
            }

            agent.getApprovalManager().approve(approvalId)
            call.respond(mapOf("status" to "approved"))
        }
    }
}
