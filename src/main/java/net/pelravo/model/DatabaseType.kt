/*
 * Database kinds are lowercase constants, so valueOf needs lowercase text.
 */
package net.pelravo.model

enum class DatabaseType {
    sqlite,
    mssql,
    mysql
}
