package net.pelravo.agent.util

import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.WebSocketSession
import io.ktor.websocket.readText
import java.util.concurrent.ConcurrentHashMap
import net.pelravo.agent.ResponderHandler
import net.pelravo.agent.feature.responders.Responder
import net.pelravo.agent.model.TnpMessage
import net.pelravo.util.gson

// The agent's live connection to its Turquoise server: each text frame is a TnpMessage handed to the handler of its event
class TurquoiseWebSocketSession(
    private val session: DefaultClientWebSocketSession
) : WebSocketSession by session {

    private val handlers = ConcurrentHashMap<String, suspend (TnpMessage) -> Unit>()

    fun onEvent(event: String, handler: suspend (TnpMessage) -> Unit) {
        handlers[event] = handler
    }

    fun addResponder(responder: Responder<*>) {
        onEvent(responder.eventName, ResponderHandler(this, responder))
    }

    companion object {
        // Returns when the socket closes
        suspend fun turquoise(client: HttpClient, address: String, block: suspend TurquoiseWebSocketSession.() -> Unit) {
            client.webSocket(address) {
                val turquoiseSession = TurquoiseWebSocketSession(this)
                turquoiseSession.block()
                for (frame in incoming) {
                    if (frame !is Frame.Text) continue
                    val message = gson.fromJson(frame.readText(), TnpMessage::class.java)
                    turquoiseSession.handlers[message.event]?.invoke(message)
                }
            }
        }
    }
}
