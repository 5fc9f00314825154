/*
 * Payload of CPU load, memory figures, host name and agent version, extending UuidObject.
 */
package net.pelravo.agent.feature.responders.stats

import net.pelravo.agent.feature.responders.UuidObject

data class StatsResponse(
    val cpu: String,
    val memory: Memory,
    val hostname: String,
    val version: String
) : UuidObject()
