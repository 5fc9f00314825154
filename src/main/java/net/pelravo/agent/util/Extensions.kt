/*
 * Provides two coroutine helpers. One serializes a message to JSON and sends it as a text frame,
 * closing the session with a protocol error if anything fails. The other launches a coroutine that
 * reruns a block until its job is cancelled, logging failures and pausing a second before
 * retrying.
 */
package net.pelravo.agent.util

import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ClosedSendChannelException
import net.pelravo.agent.model.TnpMessage
import net.pelravo.util.gson
import net.pelravo.util.logger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

suspend fun TurquoiseWebSocketSession.sendTnpMessage(tnpMessage: TnpMessage) {
    try {
        val json = gson.toJson(tnpMessage)
        send(Frame.Text(json))
    } catch (ex: Throwable) {
        try {
            // If the session is already closed, this close attempt throws, and the exception is
            // ignored.
            close(CloseReason(CloseReason.Codes.PROTOCOL_ERROR, ""))
        } catch (ex2: ClosedSendChannelException) {
            // the session is already closed
        }
    }
}

fun CoroutineScope.launchRepeating(context: CoroutineContext = EmptyCoroutineContext,
                                   start: CoroutineStart = CoroutineStart.DEFAULT,
                                   block: suspend CoroutineScope.() -> Unit): Job {

    // A name given in the caller's context overrides "repeating", because the right-hand element
    // wins when contexts are combined.
    return launch(CoroutineName("repeating") + context, start) {
        while (true) {
            try {
                // Checked before every run, so cancellation ends the loop even when the block
                // completes without suspending.
                if (!isActive) return@launch

                block()
            } catch (e: Exception) {
                logger.error(e) { "Error in repeating coroutine" }
                // The one-second pause keeps a block that fails at once from spinning.
                delay(1_000)
            }
        }
    }
}
