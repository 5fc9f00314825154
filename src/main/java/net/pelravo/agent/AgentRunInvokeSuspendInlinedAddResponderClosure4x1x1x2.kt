package net.pelravo.agent

class AgentRunInvokeSuspendInlinedAddResponderClosure4x1x1x2(private val throwable: Throwable) : () -> Any? {
    override fun invoke() = throwable.localizedMessage
}
