/*
 * Defines the approval database: the tables, the schema version, and the query object that runs
 * over one driver. The same driver backs both the transactions from TransacterImpl and
 * ApprovalDatabaseQueries. Schema.create builds both tables, then stamps version 1.
 */
package net.pelravo.approval.db.core

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import net.pelravo.approval.db.ApprovalDatabase
import net.pelravo.approval.db.ApprovalDatabaseQueries
import net.pelravo.approval.db.ApprovalLog

internal class ApprovalDatabaseImpl(
  driver: SqlDriver,
  ApprovalLogAdapter: ApprovalLog.Adapter,
) : TransacterImpl(driver), ApprovalDatabase {
  /**
   * Uses the same driver as the transacter, so its statements can join transactions opened here;
   * the adapter is passed through unchanged.
   */
  override val approvalDatabaseQueries: ApprovalDatabaseQueries = ApprovalDatabaseQueries(driver,
      ApprovalLogAdapter)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // Equals the user_version that create writes; both are 1.
    public override val version: Long
      get() = 1

    public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // query is UNIQUE, so inserting the same query text twice fails; approved starts at 0 unless
      // set.
      driver.execute(null, """
          |CREATE TABLE `Approval` (
          |  `id` TEXT PRIMARY KEY,
          |  `query` TEXT UNIQUE NOT NULL,
          |  `approved` INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      // query_id holds an Approval id as TEXT; no foreign key is declared, so it is not checked
      // against Approval.
      driver.execute(null, """
          |CREATE TABLE `ApprovalLog` (
          |  `id` INTEGER PRIMARY KEY AUTOINCREMENT,
          |  `query_id` TEXT NOT NULL,
          |  `timestamp` INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // Writes version 1 into SQLite's user_version header, matching version above.
      driver.execute(null, """PRAGMA user_version=1""", 0)
      return QueryResult.Unit
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
