/*
 * Abstract notification base: subclasses name the event, and each instance gets a random UUID id.
 */
package net.pelravo.agent.feature.notifiers

import java.util.UUID

abstract class BaseNotification
{
    var id: String = UUID.randomUUID().toString()
    abstract val eventName: String
}
