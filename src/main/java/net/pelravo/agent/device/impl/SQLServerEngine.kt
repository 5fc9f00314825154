package net.pelravo.agent.device.impl

import java.sql.Connection
import java.sql.DriverManager
import net.pelravo.agent.device.DatabaseEngine
import net.pelravo.agent.device.QueryResult
import net.pelravo.model.DatabaseConfig
import net.pelravo.util.logger

class SQLServerEngine(
	databaseConfig: DatabaseConfig,
) : DatabaseEngine(databaseConfig) {

	/**
	 * Null means no open connection; it is reset after a lost connection so the next access
	 * reconnects.
	 */
	private var backingConnection: Connection? = null

	override val connection: Connection
		get() {
			if (backingConnection == null) {
				Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver")

				val connectionStringBuilder = StringBuilder()
				connectionStringBuilder.append("jdbc:sqlserver://${databaseConfig.address};databaseName=${databaseConfig.name};user=${databaseConfig.username};password=${databaseConfig.password}")

				if (!databaseConfig.options.isNullOrEmpty()) {
					// Options are appended as further semicolon-separated connection properties.
					connectionStringBuilder.append(";${databaseConfig.options}")
				}

				val connectionString = connectionStringBuilder.toString()

				backingConnection = DriverManager.getConnection(connectionString)
			}

			return backingConnection!!
		}

	override fun execute(rawQuery: String, parameters: List<String>): QueryResult {
		return execute(rawQuery, parameters, 0)
	}

	private fun execute(rawQuery: String, parameters: List<String>, retryCount: Int = 0): QueryResult {
		var querySuccess = false
		val queryResultList = ArrayList<Map<String, Any?>>()

		// At most two attempts are made; a call with retryCount 2 returns failure with no rows and
		// no query run.
		if (retryCount < 2) {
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
								// Columns with the same name overwrite each other, and column
								// order is not kept.
								val row = HashMap<String, Any?>()
								val columns = rawQueryResult.metaData
								val columnCount = columns.columnCount

								for (i in 1..columnCount) {
									val value = rawQueryResult.getObject(i)

									// java.sql.Date values become strings in yyyy-mm-dd form;
									// other values pass through as the driver returns them.
									row[columns.getColumnName(i)] = when (value) {
										is java.sql.Date -> value.toString()
										else -> value
									}
								}

								queryResultList.add(row)
							}
						}
					}
				}

				querySuccess = true
			} catch (e: Exception) {
				logger.error(e.message, e)
				// Only a lost connection is opened again and the query retried
				if (backingConnection?.isValid(5) == true) return QueryResult(false, queryResultList)
				runCatching { backingConnection?.close() }
				backingConnection = null
				return execute(rawQuery, parameters, retryCount + 1)
			}
		}
		return QueryResult(querySuccess, queryResultList)
	}

}
