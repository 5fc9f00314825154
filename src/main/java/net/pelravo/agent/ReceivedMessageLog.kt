/*
 * Defers formatting a received message until the logger invokes it.
 */
package net.pelravo.agent

import net.pelravo.agent.model.TnpMessage

class ReceivedMessageLog(private val tnpMessage: TnpMessage) : () -> Any? {
    override fun invoke() = "Received Message: ${tnpMessage}"
}
