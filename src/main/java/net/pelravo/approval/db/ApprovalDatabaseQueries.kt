/*
 * Wraps a SqlDriver with typed reads and writes on the Approval and ApprovalLog tables. Each read
 * returns a Query that runs its SQL only when executed, and comes in a mapper form plus a
 * convenience form that builds the row data class. Each write calls driver.execute and then
 * notifyQueries with the affected table name, so Query listeners registered for that table are
 * told to re-read. Log timestamps pass through the adapter's encode on write and decode on read.
 */
package net.pelravo.approval.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import java.util.Date

public class ApprovalDatabaseQueries(
  driver: SqlDriver,
  private val ApprovalLogAdapter: ApprovalLog.Adapter,
) : TransacterImpl(driver) {
  /**
   * Yields the approved column for every row whose query text equals the argument; the !! throws
   * if that column comes back null.
   */
  public fun isApproved(query: String): Query<Long> = IsApprovedQuery(query) { cursor ->
    cursor.getLong(0)!!
  }

  public fun <T : Any> getUnapprovedQueries(mapper: (
    id: String,
    query: String,
    approved: Long,
  ) -> T): Query<T> = Query(1_339_652_743, arrayOf("Approval"), driver, "ApprovalDatabase.sq",
      "getUnapprovedQueries", "SELECT * FROM Approval WHERE approved = 0") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!
    )
  }

  public fun getUnapprovedQueries(): Query<Approval> = getUnapprovedQueries { id, query, approved
      ->
    Approval(
      id,
      query,
      approved
    )
  }

  /**
   * Any positive approved value counts here, while getUnapprovedQueries takes only 0, so a
   * negative value appears in neither list.
   */
  public fun <T : Any> getApprovedQueries(mapper: (
    id: String,
    query: String,
    approved: Long,
  ) -> T): Query<T> = Query(2_053_299_840, arrayOf("Approval"), driver, "ApprovalDatabase.sq",
      "getApprovedQueries", "SELECT * FROM Approval WHERE approved > 0") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!
    )
  }

  public fun getApprovedQueries(): Query<Approval> = getApprovedQueries { id, query, approved ->
    Approval(
      id,
      query,
      approved
    )
  }

  /**
   * The timestamp is stored as a long and turned back into a Date by the adapter passed to the
   * constructor.
   */
  public fun <T : Any> logs(query_id: String, mapper: (
    id: Long,
    query_id: String,
    timestamp: Date,
  ) -> T): Query<T> = LogsQuery(query_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      ApprovalLogAdapter.timestampAdapter.decode(cursor.getLong(2)!!)
    )
  }

  public fun logs(query_id: String): Query<ApprovalLog> = logs(query_id) { id, query_id_, timestamp ->
    ApprovalLog(
      id,
      query_id_,
      timestamp
    )
  }

  public fun insert(
    id: String,
    query: String,
    approved: Long,
  ) {
    // OR REPLACE makes a uniqueness conflict overwrite the existing row instead of failing the
    // insert.
    driver.execute(1_289_028_928, """INSERT OR REPLACE INTO Approval (id, query, approved) VALUES (?, ?, ?)""", 3)
    {
      bindString(0, id)
      bindString(1, query)
      bindLong(2, approved)
    }
    // Runs after the write so observers of Approval queries see the new row when they re-execute.
    notifyQueries(1_289_028_928) { emit ->
      emit("Approval")
    }
  }

  public fun remove(id: String) {
    driver.execute(1_538_210_571, """DELETE FROM Approval WHERE id = ?""", 1) {
      bindString(0, id)
    }
    notifyQueries(1_538_210_571) { emit ->
      emit("Approval")
    }
  }

  /**
   * Changes every row sharing this query text, whereas updateById targets rows by id.
   */
  public fun updateByQuery(approved: Long, query: String) {
    driver.execute(596_311_361, """UPDATE Approval SET approved = ? WHERE query = ?""", 2) {
      bindLong(0, approved)
      bindString(1, query)
    }
    notifyQueries(596_311_361) { emit ->
      emit("Approval")
    }
  }

  public fun updateById(approved: Long, id: String) {
    driver.execute(-650_763_454, """UPDATE Approval SET approved = ? WHERE id = ?""", 2) {
      bindLong(0, approved)
      bindString(1, id)
    }
    notifyQueries(-650_763_454) { emit ->
      emit("Approval")
    }
  }

  /**
   * The id column is left out, so its value is supplied by the database.
   */
  public fun log(query_id: String, timestamp: Date) {
    driver.execute(-275_462_627, """INSERT INTO ApprovalLog (query_id, timestamp) VALUES (?,?)""", 2)
    {
      bindString(0, query_id)
      bindLong(1, ApprovalLogAdapter.timestampAdapter.encode(timestamp))
    }
    notifyQueries(-275_462_627) { emit ->
      emit("ApprovalLog")
    }
  }

  /**
   * Listens on the Approval table, so isApproved observers are notified by insert, remove and both
   * update methods.
   */
  private inner class IsApprovedQuery<out T : Any>(
    public val query: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Approval", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Approval", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(37_664_008,
        """SELECT approved FROM Approval WHERE query = ?""", mapper, 1) {
      bindString(0, query)
    }

    override fun toString(): String = "ApprovalDatabase.sq:isApproved"
  }

  /**
   * Listens on ApprovalLog, which log is the only method here to notify.
   */
  private inner class LogsQuery<out T : Any>(
    public val query_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ApprovalLog", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ApprovalLog", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(50_593_270, """SELECT * FROM ApprovalLog WHERE query_id = ?""", mapper, 1)
    {
      bindString(0, query_id)
    }

    override fun toString(): String = "ApprovalDatabase.sq:logs"
  }
}
