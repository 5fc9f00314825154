/*
 * Extension members on ApprovalDatabase's class return the shared Schema and build new databases,
 * so callers never name the internal ApprovalDatabaseImpl.
 */
package net.pelravo.approval.db.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import net.pelravo.approval.db.ApprovalDatabase
import net.pelravo.approval.db.ApprovalLog
import kotlin.reflect.KClass

public val KClass<ApprovalDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = ApprovalDatabaseImpl.Schema

public fun KClass<ApprovalDatabase>.newInstance(driver: SqlDriver,
    ApprovalLogAdapter: ApprovalLog.Adapter): ApprovalDatabase = ApprovalDatabaseImpl(driver,
    ApprovalLogAdapter)
