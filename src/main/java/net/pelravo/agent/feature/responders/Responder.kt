/*
 * Contract for suspending handlers that turn a TnpMessage into an optional result of type R.
 */
package net.pelravo.agent.feature.responders

import net.pelravo.agent.model.TnpMessage

interface Responder<R> {
    suspend fun respond(message: TnpMessage): R?
    val eventName: String
}
