/*
 * Serves the single-page web UI. Any request outside /api that does not look like a non-HTML file
 * gets the same web/index.html from the classpath, so client-side routes all render one page.
 */
package net.pelravo.agent.ui

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.request.uri
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingContext

internal class WebUiHandler : suspend (RoutingContext) -> Unit {

    override suspend fun invoke(context: RoutingContext) {
        with(context) {
            // For example, /app/settings and /about.html both get index.html, while /logo.png and
            // /api/x get 404.
            val uri = call.request.uri
            
            // API paths that no route matched get a bare 404 instead of the HTML page.
            if (uri.startsWith("/api")) {
                call.respond(HttpStatusCode.NotFound)
                return
            }
            
            // Paths that look like files, other than .html pages, are not served here
            if (uri.contains(".") && !uri.endsWith(".html")) {
                call.respond(HttpStatusCode.NotFound)
                return
            }
            
            // The page is read from the classpath again on each request, and use closes the stream
            // after reading.
            val resource = context.javaClass.classLoader.getResourceAsStream("web/index.html")
            if (resource != null) {
                call.respondBytes(resource.use { it.readBytes() }, ContentType.Text.Html)
            } else {
                // Answers with a plain-text message instead of failing when the frontend was not
                // packaged.
                call.respondText("Web UI not found. Please build the frontend.", ContentType.Text.Plain)
            }
        }
    }
}
