/*
 * Ktor route handler that rejects a pending approval: it finds the running agent named by "id",
 * passes "approvalId" to its approval manager's disapprove, then confirms with a "rejected"
 * status.
 */
package net.pelravo.agent.ui

import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal class RejectQueryHandler(
    private val agentManager: AgentManager
) : suspend (RoutingContext) -> Unit {

    override suspend fun invoke(context: RoutingContext) {
        with(context) {
            val id = call.parameters["id"]!!
            val approvalId = call.parameters["approvalId"]!!
            val entry = agentManager.getAgents().firstOrNull { it.id == id }
            val agent = entry?.agentInstance
            // An unknown id and an agent with no running instance both get the same 400 response.
            if (agent == null) {
                call.response.status(HttpStatusCode.BadRequest)
                call.respond(mapOf("error" to "Agent not running"))
                return
            }
            agent.getApprovalManager().disapprove(approvalId)
            call.respond(mapOf("status" to "rejected"))
        }
    }
}
