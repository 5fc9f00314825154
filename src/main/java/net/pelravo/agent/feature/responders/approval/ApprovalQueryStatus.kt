/*
 * Value record holding an id with separate approved and queued flags.
 */
package net.pelravo.agent.feature.responders.approval

data class ApprovalQueryStatus(
    val id: String,
    val approved: Boolean,
    val queued: Boolean,
)
