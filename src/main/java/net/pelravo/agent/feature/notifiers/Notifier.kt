/*
 * Interface for components that are started with a TurquoiseWebSocketSession.
 */
package net.pelravo.agent.feature.notifiers

import net.pelravo.agent.util.TurquoiseWebSocketSession

interface Notifier {
    fun start(session: TurquoiseWebSocketSession)
}
