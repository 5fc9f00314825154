/*
 * Ktor route handler that asks the manager to start the agent named by the id path parameter.
 * Success responds with status started, and failures become JSON error responses.
 */
package net.pelravo.agent.ui

import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal class StartAgentHandler(
    private val manager: AgentManager
) : suspend (RoutingContext) -> Unit {
    override suspend fun invoke(context: RoutingContext) {
        val call = context.call
        val id = call.parameters["id"]!!
        return try {
            manager.startAgent(id)
            call.respond(mapOf("status" to "started"))
        } catch (e: IllegalStateException) {
            call.response.status(HttpStatusCode.Conflict)
            call.respond(mapOf("error" to e.message))
        } catch (e: Exception) {
            call.response.status(HttpStatusCode.InternalServerError)
            call.respond(mapOf("error" to e.message))
        }
    }
}
