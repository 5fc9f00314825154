package net.pelravo.agent.feature.responders.connect

import net.pelravo.agent.AGENT_VERSION
import net.pelravo.agent.feature.responders.UuidObject

data class ConnectResponse(
    val username: String,
    val license: String,
    val version: String = AGENT_VERSION
): UuidObject()
