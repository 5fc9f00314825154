package net.pelravo.agent

import java.io.File
import java.net.ServerSocket
import java.sql.DriverManager
import net.pelravo.model.DatabaseConfig
import net.pelravo.model.DatabaseType
import net.pelravo.model.EnvironmentConfig
import net.pelravo.model.LicenseConfig
import net.pelravo.model.NotificationConfig
import net.pelravo.model.TurquoiseAgentConfig
import org.junit.jupiter.api.Assertions.fail

fun freePort(): Int = ServerSocket(0).use { it.localPort }

fun testConfig(
    dir: File,
    address: String,
    username: String = "demo",
    notification: NotificationConfig? = null,
) = TurquoiseAgentConfig(
    database = DatabaseConfig(DatabaseType.sqlite, File(dir, "data.db").path, "main", "", "", null, 0),
    notification = notification,
    rsaEncryptorExecutable = File(System.getProperty("basedir", "."), "stubs/rsa-encryptor").absolutePath,
    environment = EnvironmentConfig(address, 1),
    license = LicenseConfig(username, "KEY-$username"),
    approverFile = File(dir, "approvals-$username.db").path,
    githubApproverList = listOf("approver@example.com"),
)

fun sqlite(file: String, vararg statements: String) {
    DriverManager.getConnection("jdbc:sqlite:$file").use { connection ->
        connection.createStatement().use { statement -> statements.forEach { statement.execute(it) } }
    }
}

fun <T> eventually(seconds: Int = 15, probe: () -> T?): T {
    val deadline = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < deadline) {
        probe()?.let { if (it != false) return it }
        Thread.sleep(100)
    }
    fail<Unit>("condition not met within $seconds s")
    error("unreachable")
}
