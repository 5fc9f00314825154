/*
 * Holds a throwable; invoking it returns the throwable's localized message, which may be null.
 */
package net.pelravo.agent

class AgentRunInvokeSuspendInlinedAddResponderClosure4x3x1x2(private val throwable: Throwable) : () -> Any? {

  override fun invoke(): Any? {
    return throwable.localizedMessage
  }
}
