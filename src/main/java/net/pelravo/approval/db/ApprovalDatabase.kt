/*
 * Entry point to the approval database. Invoking the companion with a driver and a log adapter
 * builds an instance that exposes the approval queries. Schema supplies the SQL schema used to
 * create the database.
 */
package net.pelravo.approval.db

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import kotlin.Unit
import net.pelravo.approval.db.core.newInstance
import net.pelravo.approval.db.core.schema

public interface ApprovalDatabase : Transacter {
  public val approvalDatabaseQueries: ApprovalDatabaseQueries

  public companion object {
    public operator fun invoke(
      driver: SqlDriver,
      ApprovalLogAdapter: ApprovalLog.Adapter,
    ): ApprovalDatabase = ApprovalDatabase::class.newInstance(driver, ApprovalLogAdapter)

    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = ApprovalDatabase::class.schema
  }
}
