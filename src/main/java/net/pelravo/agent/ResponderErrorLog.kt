package net.pelravo.agent

class ResponderErrorLog(private val throwable: Throwable) : () -> Any? {
    override fun invoke() = throwable.localizedMessage
}
