package net.pelravo.agent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.pelravo.agent.feature.responders.Responder
import net.pelravo.agent.model.TnpMessage
import net.pelravo.agent.util.TurquoiseWebSocketSession
import net.pelravo.agent.util.sendTnpMessage
import net.pelravo.util.gson
import net.pelravo.util.logger

class AgentRunInvokeSuspendInlinedAddResponderClosure4x4(private val session: TurquoiseWebSocketSession, private val responder: Responder<*>) :
    suspend (TnpMessage) -> Unit {
    override suspend fun invoke(tnpMessage: TnpMessage) {
        session.launch(Dispatchers.IO) {
            val respond = runCatching {
                logger.info { "Received Message: $tnpMessage" }
                val responseBody = responder.respond(tnpMessage)
                TnpMessage.repliesTo(tnpMessage, "response", responseBody)
            }.getOrElse {
                // A failed responder still answers, carrying the serialized error
                logger.error { it.localizedMessage }
                it.printStackTrace()
                TnpMessage(event = "response", body = gson.toJsonTree(it).asJsonObject, ack = tnpMessage.id)
            }
            session.sendTnpMessage(respond)
        }
    }
}
