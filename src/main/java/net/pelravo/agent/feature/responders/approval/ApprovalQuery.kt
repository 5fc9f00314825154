/*
 * Immutable record pairing an id string with a content string, compared by value.
 */
package net.pelravo.agent.feature.responders.approval

data class ApprovalQuery(val id: String, val content: String)
