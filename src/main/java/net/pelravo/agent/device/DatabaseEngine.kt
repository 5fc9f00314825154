/*
 * Subclasses supply a Connection built from their DatabaseConfig and run raw queries with optional
 * string parameters, returning a QueryResult.
 */
package net.pelravo.agent.device

import java.sql.Connection

import net.pelravo.model.DatabaseConfig

abstract class DatabaseEngine(protected val databaseConfig: DatabaseConfig) {

    abstract val connection: Connection

    abstract fun execute(rawQuery: String, parameters: List<String> = emptyList()): QueryResult

}
