/*
 * Tracks whether query strings are approved, using the SQLDelight ApprovalDatabase: each query
 * gets an id derived from its text, a row with an approved flag (0 queued, 1 approved) and log
 * entries. All writers share one ReentrantLock, so inserts, updates and removals made through this
 * singleton run one at a time. Status reads and the Flow getters take no lock. Each Flow re-runs
 * its query and emits a fresh list when SQLDelight reports a change to that query.
 */
package net.pelravo.approval

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import java.sql.SQLException
import java.util.Date
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.concurrent.withLock
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.Flow
import net.pelravo.approval.db.Approval
import net.pelravo.approval.db.ApprovalDatabase
import net.pelravo.approval.db.ApprovalLog
import net.pelravo.model.ApprovalStatus
import net.pelravo.util.logger

@Singleton
class ApprovalManager @Inject constructor(private val database: ApprovalDatabase) {

    /** The lock serializing writes to the database. */
    private val writeLock = ReentrantLock()

    /**
     * Checks the approval status of a query.
     * @param query The query to check.
     * @return [ApprovalStatus]
     */
    fun getApprovalStatus(query: String): ApprovalStatus {
        return try {
            val isApprovedFromDb = database.approvalDatabaseQueries.isApproved(query)
                .executeAsOneOrNull()
            // A row with flag 0, as approvalRequested writes, gives QUEUED, a positive flag gives
            // APPROVED, and no row gives NONE.
            when {
                isApprovedFromDb == null -> ApprovalStatus.NONE
                isApprovedFromDb > 0 -> ApprovalStatus.APPROVED
                else -> ApprovalStatus.QUEUED
            }
        } catch (e: SQLException) {
            // A failed read is logged and reported as NONE, the same as a query never seen.
            logger.error( e.message )
            ApprovalStatus.NONE
        }
    }

    fun approvalRequested(query: String) {
        writeLock.withLock {
            try {
                // nameUUIDFromBytes hashes the bytes, so the same text always yields the same id
                // that approveQuery computes.
                val uuid = UUID.nameUUIDFromBytes(query.encodeToByteArray()).toString()
                database.approvalDatabaseQueries.insert(uuid, query, 0L)
                // The log entry is keyed by the id just inserted, so logsOfApproval can find it.
                database.approvalDatabaseQueries.log(uuid, Date())
            } catch (e: SQLException) {
                logger.error( e.message )
            }
        }
    }

    fun getWaitingQueries() : Flow<List<Approval>> {
        // EmptyCoroutineContext adds no dispatcher, so list mapping runs in the collector's
        // context.
        return database.approvalDatabaseQueries.getUnapprovedQueries().asFlow().mapToList(EmptyCoroutineContext)
    }

    fun getApprovedQueries() : Flow<List<Approval>> {
        return database.approvalDatabaseQueries.getApprovedQueries().asFlow().mapToList(EmptyCoroutineContext)
    }

    fun approve(approvalId: String) {
        writeLock.withLock {
            database.approvalDatabaseQueries.updateById(1L, approvalId )
        }
    }

    fun approveQuery(query: String) {
        writeLock.withLock {
            // Unlike approvalRequested, this stores flag 1 at once, writes no log entry and lets
            // SQLException propagate.
            val uuid = UUID.nameUUIDFromBytes(query.encodeToByteArray()).toString()
            database.approvalDatabaseQueries.insert( uuid, query, 1L )
        }
    }

    fun disapprove(approvalId: String) {
        writeLock.withLock {
            database.approvalDatabaseQueries.remove( approvalId)
        }
    }

    fun logsOfApproval( queryId: String ) : Flow<List<ApprovalLog>> {
        return database.approvalDatabaseQueries.logs( queryId ).asFlow().mapToList(EmptyCoroutineContext)
    }
}
