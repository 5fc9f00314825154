/*
 * Gathers all agent settings; only notification is nullable, and approvers come from a file path
 * and a list.
 */
package net.pelravo.model

data class TurquoiseAgentConfig(
    val database: DatabaseConfig,
    val notification: NotificationConfig?,
    val rsaEncryptorExecutable: String,
    val environment: EnvironmentConfig,
    val license: LicenseConfig,
    val approverFile: String,
    val githubApproverList: List<String>
)
