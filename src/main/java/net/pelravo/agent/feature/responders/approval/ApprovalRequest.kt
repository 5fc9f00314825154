/*
 * Bundles ApprovalQuery items with an optional token; equality ignores the inherited id, and copy
 * draws a new random one.
 */
package net.pelravo.agent.feature.responders.approval

import net.pelravo.agent.feature.responders.UuidObject

data class ApprovalRequest(
    val approvalQueryList: List<ApprovalQuery>, val githubToken: String? = null
) : UuidObject()
