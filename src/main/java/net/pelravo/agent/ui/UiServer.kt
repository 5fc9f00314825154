/*
 * Runs a local HTTP server that serves both the agent web UI and a JSON API backed by an
 * AgentManager. CORS admits only the localhost origin on the chosen port, and Gson reads and
 * writes the request and response bodies. Listing and creating agents are handled inline, while
 * per-agent actions and approval decisions go to handler objects that share the same manager.
 * Static files come from classpath resources.
 */
package net.pelravo.agent.ui

import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.gson.gson
import io.ktor.server.application.install
import io.ktor.server.engine.embeddedServer
import io.ktor.server.http.content.CompressedFileType
import io.ktor.server.http.content.staticResources
import io.ktor.server.netty.Netty
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.plugins.cors.routing.CORS
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import io.ktor.server.routing.routing

import net.pelravo.model.TurquoiseAgentConfig

/**
 * The call suspends until the server stops, because the server is started with wait = true.
 */
suspend fun AgentManager.startUiServer(port: Int = 8977) {
    embeddedServer(Netty, port = port) {
        install(CORS) {
            allowHost("localhost:$port")
            allowHeader(HttpHeaders.ContentType)
            allowMethod(HttpMethod.Get)
            allowMethod(HttpMethod.Post)
            allowMethod(HttpMethod.Put)
            allowMethod(HttpMethod.Delete)
            allowMethod(HttpMethod.Options)
        }
        install(ContentNegotiation) {
            gson()
        }
        // The manager is captured here because inside the embeddedServer block `this` refers to
        // the Application, not to the manager.
        val manager = this@startUiServer
        routing {
            route("/api/agents") {
                get {
                    call.respond(manager.getAgentStatuses())
                }

                post {
                    val config = call.receive<TurquoiseAgentConfig>()
                    val notification = config.notification
                    // A period below 5 is rejected, so a period of 4 gets a 400 with an error
                    // body. A config without a notification skips this check.
                    if (notification != null && notification.period < 5) {
                        // The status is set before respond so that the map body is sent with 400
                        // instead of the default 200.
                        call.response.status(HttpStatusCode.BadRequest)
                        call.respond(mapOf("error" to "Notification period must be at least 5 seconds"))
                    } else {
                        manager.importConfig(config)
                        call.respond(mapOf("status" to "created"))
                    }
                }

                route("/{id}") {
                    post("/start", StartAgentHandler(manager))
                    post("/stop", StopAgentHandler(manager))
                    delete(DeleteAgentHandler(manager))
                    put(UpdateAgentHandler(manager))

                    route("/approvals") {
                        get("/pending", PendingApprovalsHandler(manager))
                        get("/approved", ApprovedQueriesHandler(manager))
                        post("/{approvalId}/approve", ApproveQueryHandler(manager))
                        post("/{approvalId}/reject", RejectQueryHandler(manager))
                    }
                }
            }

            staticResources("/assets", "web/assets")
            staticResources("/", "web") {
                // A request for a directory such as "/" is answered with index.html.
                default("index.html")
                // A .gz copy of a resource is served when one exists and the client accepts gzip.
                preCompressed(CompressedFileType.GZIP)
            }
            get("/{...}", WebUiHandler())
        }
    }.startSuspend(wait = true)
}
