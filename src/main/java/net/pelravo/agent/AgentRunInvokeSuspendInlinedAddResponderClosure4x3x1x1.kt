/*
 * Holds a message and, when invoked, returns text made of a fixed label and the message's string
 * form.
 */
package net.pelravo.agent

import net.pelravo.agent.model.TnpMessage

class AgentRunInvokeSuspendInlinedAddResponderClosure4x3x1x1(private val tnpMessage: TnpMessage) : () -> Any {

  override fun invoke(): Any {
    return "Received Message: $tnpMessage"
  }
}
