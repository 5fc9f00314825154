/*
 * Provides one shared ApprovalDatabase backed by the SQLite file named in the agent config. Before
 * handing it out, it reads SQLite's user_version to decide whether to create the schema, migrate
 * it, or use it unchanged, and it records the resulting version. Dates for ApprovalLog are stored
 * as epoch milliseconds through a column adapter.
 */
package net.pelravo.approval

import app.cash.sqldelight.ColumnAdapter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import dagger.Module
import dagger.Provides
import java.util.Date
import javax.inject.Singleton
import net.pelravo.approval.db.ApprovalDatabase
import net.pelravo.approval.db.ApprovalLog
import net.pelravo.model.TurquoiseAgentConfig
import net.pelravo.util.logger

@Module
internal class ApprovalDatabaseModule {
    @Provides
    @Singleton
    fun provideApprovalDatabase(turquoiseAgentConfig: TurquoiseAgentConfig): ApprovalDatabase {
        val driver = JdbcSqliteDriver("jdbc:sqlite:${turquoiseAgentConfig.approverFile}")

        // The schema version is kept in SQLite's user_version pragma; 0 means a fresh database.
        val currentVer = driver.executeQuery(null, "PRAGMA user_version;", mapper = {
            QueryResult.Value( it.getLong(0) ?: 0L )
        }, 0).value

        if( currentVer == 0L ) {
            ApprovalDatabase.Schema.create(driver)
            // Without this step the next start would read 0 again and run create on tables that
            // already exist.
            setVersion(driver, ApprovalDatabase.Schema.version)
            logger.debug { "init: created tables, setVersion to ${ApprovalDatabase.Schema.version}"}
        } else {
            val schemaVer = ApprovalDatabase.Schema.version
            // A stored version equal to or above the schema version skips migration; for example,
            // stored 2 with schema 3 migrates from 2 to 3 and then writes 3.
            if(schemaVer > currentVer) {
                ApprovalDatabase.Schema.migrate(driver, currentVer, schemaVer)
                setVersion(driver, schemaVer)
                logger.debug("init: migrated from $currentVer to $schemaVer")
            } else {
                logger.debug("init")
            }
        }

        return ApprovalDatabase(
            driver,
            ApprovalLog.Adapter(
                object : ColumnAdapter<Date, Long> {
                    override fun decode(databaseValue: Long): Date = Date(databaseValue)
                    // Milliseconds since the epoch, so decode gives back the same instant.
                    override fun encode(value: Date): Long {
                        return value.time
                    }
                }
            )
        )
    }

    private fun setVersion(driver: JdbcSqliteDriver, version: Long) {
        // The version is written into the statement text as a decimal integer, and no parameters
        // are bound.
        driver.execute(null, "PRAGMA user_version = %d;".format(version), 0)
    }
}
