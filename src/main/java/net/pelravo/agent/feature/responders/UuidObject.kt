/*
 * Gives each instance a fresh random UUID string id, which stays reassignable.
 */
package net.pelravo.agent.feature.responders

import java.util.UUID

open class UuidObject {
    var id: String = UUID.randomUUID().toString()
}
