/*
 * Row of the approvals table: id, query text, approval flag.
 */
package net.pelravo.approval.db

public data class Approval(
  public val id: String,
  public val query: String,
  public val approved: Long,
)
