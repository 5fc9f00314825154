package net.pelravo.agent.device.impl

import java.sql.Connection
import java.sql.DriverManager
import net.pelravo.agent.device.DatabaseEngine
import net.pelravo.agent.device.QueryResult
import net.pelravo.model.DatabaseConfig
import net.pelravo.util.logger

class SQLiteEngine(
	databaseConfig: DatabaseConfig
) : DatabaseEngine(databaseConfig) {

	override val connection: Connection by lazy {
		DriverManager.getConnection("jdbc:sqlite:${databaseConfig.address}")
	}

	override fun execute(rawQuery: String, parameters: List<String>): QueryResult {
		var querySuccess = false
		val queryResultList = ArrayList<Map<String, Any?>>()

		try {
			connection.prepareStatement(rawQuery).use { statement ->
				parameters.forEachIndexed { index, value -> statement.setString(index + 1, value) }
				/*
					hasResultSet is true when the first result is a result set (e.g. a SELECT),
					false when it is an update count or there is no result
				 */
				val hasResultSet = statement.execute()

				if (hasResultSet) {
					// If the query has a result set like a stored procedure or a SELECT query
					statement.resultSet.use { rawQueryResult ->

						while (rawQueryResult.next()) {
							val row = HashMap<String, Any?>()
							val columns = rawQueryResult.metaData
							val columnCount = columns.columnCount

							for (i in 1..columnCount) {
								val value = rawQueryResult.getObject(i)
								// Values are stored as the driver returns them, and a repeated
								// column name overwrites the earlier value.
								row[columns.getColumnName(i)] = value
							}

							queryResultList.add(row)
						}
					}
				}
			}

			querySuccess = true
		} catch (e: Exception) {
			// Errors are not retried, and the lazy connection is never reopened; rows read before
			// the failure are returned with failure.
			logger.error(e.message, e)
		}
		return QueryResult(querySuccess, queryResultList)
	}
}
