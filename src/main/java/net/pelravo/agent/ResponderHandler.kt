package net.pelravo.agent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.pelravo.agent.feature.responders.Responder
import net.pelravo.agent.model.TnpMessage
import net.pelravo.agent.util.TurquoiseWebSocketSession
import net.pelravo.agent.util.sendTnpMessage
import net.pelravo.util.gson
import net.pelravo.util.logger

class ResponderHandler(
  private val session: TurquoiseWebSocketSession,
  private val responder: Responder<*>
) : suspend (TnpMessage) -> Unit {
  override suspend operator fun invoke(tnpMessage: TnpMessage) {
    // Each message is answered on the IO dispatcher; a failure is sent back as the response payload.
    session.launch(Dispatchers.IO) {
      val respond = runCatching {
        logger.info(ReceivedMessageLog(tnpMessage))
        val responseBody = responder.respond(tnpMessage)

        TnpMessage.repliesTo(tnpMessage, "response", responseBody)
      }.getOrElse { throwable ->
        logger.error(ResponderErrorLog(throwable))
        throwable.printStackTrace()
        TnpMessage(
          event = "response",
          body = gson.toJsonTree(throwable).asJsonObject,
          ack = tnpMessage.id
        )
      }

      session.sendTnpMessage(respond)
    }
  }
}
