/*
 * Row type for the ApprovalLog table, with an adapter that maps its Date timestamp to a stored
 * Long.
 */
package net.pelravo.approval.db

import app.cash.sqldelight.ColumnAdapter
import java.util.Date

public data class ApprovalLog(
  public val id: Long,
  public val query_id: String,
  public val timestamp: Date,
) {
  public class Adapter(
    public val timestampAdapter: ColumnAdapter<Date, Long>,
  )
}
