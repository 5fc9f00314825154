package net.pelravo.agent

import net.pelravo.agent.model.TnpMessage

class AgentRunInvokeSuspendInlinedAddResponderClosure4x1x1x1(private val tnpMessage: TnpMessage) : () -> Any? {
    override fun invoke() = "Received Message: ${tnpMessage}"
}
