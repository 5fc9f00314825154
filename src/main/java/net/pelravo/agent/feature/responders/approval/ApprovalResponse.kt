/*
 * Wraps a list of approval query statuses in a UuidObject subclass.
 */
package net.pelravo.agent.feature.responders.approval

import net.pelravo.agent.feature.responders.UuidObject

data class ApprovalResponse(
    val approvalQueryStatusList: List<ApprovalQueryStatus>,
) : UuidObject()
