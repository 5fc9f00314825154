package net.pelravo.agent.ui

import io.ktor.http.HttpStatusCode
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext
import net.pelravo.model.TurquoiseAgentConfig

internal class UpdateAgentHandler(
    private val manager: AgentManager
) : suspend (RoutingContext) -> Unit {
    override suspend fun invoke(context: RoutingContext) {
        val call = context.call
        val id = call.parameters["id"]!!
        val config = call.receive<TurquoiseAgentConfig>()
        val notification = config.notification
        if (notification != null && notification.period < 5) {
            call.response.status(HttpStatusCode.BadRequest)
            call.respond(mapOf("error" to "Notification period must be at least 5 seconds"))
            return
        }
        try {
            manager.updateAgent(id, config)
            call.respond(mapOf("status" to "updated"))
        } catch (e: IllegalStateException) {
            call.response.status(HttpStatusCode.Conflict)
            call.respond(mapOf("error" to e.message))
        }
    }
}
