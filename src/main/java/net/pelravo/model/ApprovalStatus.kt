/*
 * Three approval states; NONE is a distinct value rather than a null status.
 */
package net.pelravo.model

enum class ApprovalStatus {
    APPROVED,
    QUEUED,
    NONE
}
