package net.pelravo.agent

import io.ktor.server.application.install
import io.ktor.server.engine.embeddedServer
import io.ktor.server.netty.Netty
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import java.io.File
import java.net.InetAddress
import java.nio.file.Files
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.interfaces.RSAPublicKey
import java.sql.DriverManager
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.pelravo.agent.di.DaggerAgentComponent
import net.pelravo.agent.model.TnpMessage
import net.pelravo.model.NotificationConfig
import net.pelravo.model.TurquoiseAgentConfig
import net.pelravo.util.gson
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// An Agent as DaggerAgentComponent builds it, against a Turquoise server inside the test
class AgentTest {
    private val dir = Files.createTempDirectory("agent").toFile()
    private val port = freePort()
    private val received = CopyOnWriteArrayList<TnpMessage>()
    private val downloads = AtomicInteger()
    @Volatile private var session: DefaultWebSocketServerSession? = null
    private val server = embeddedServer(Netty, port = port) {
        install(WebSockets)
        routing {
            get("/agent.jar") {
                downloads.incrementAndGet()
                call.respondText("new agent")
            }
            webSocket("/") {
                session = this
                for (frame in incoming) {
                    val message = gson.fromJson((frame as? Frame.Text ?: continue).readText(), TnpMessage::class.java)
                    received.add(message)
                    if (message.event == "login") send(Frame.Text("""{"id":"server-login","event":"login"}"""))
                }
            }
        }
    }.start()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val config = testConfig(dir, "ws://127.0.0.1:$port/")
    private lateinit var agent: Agent

    @AfterEach
    fun stop() {
        scope.cancel()
        server.stop(100, 1000)
    }

    private fun start(config: TurquoiseAgentConfig = this.config) {
        agent = DaggerAgentComponent.factory().create(config).agent()
        scope.launch { agent.run() }
    }

    private fun request(event: String, body: Any? = null): TnpMessage {
        val id = UUID.randomUUID().toString()
        val message = TnpMessage(id = id, event = event, body = body?.let { gson.toJsonTree(it).asJsonObject })
        runBlocking { eventually { session }.send(Frame.Text(gson.toJson(message))) }
        return eventually { received.firstOrNull { it.ack == id } }
    }

    private fun logins() = received.count { it.event == "login" }

    @Test
    fun `login sends the licence and version, commits a pending update, and reconnects after a lost connection`() {
        val oldJar = File("agent.jar.old").apply { writeText("previous version") }
        start()

        val login = eventually { received.firstOrNull { it.event == "login" } }.body!!
        assertEquals("demo", login["username"].asString)
        assertEquals("KEY-demo", login["license"].asString)
        assertEquals(AGENT_VERSION, login["version"].asString)
        eventually { !oldJar.exists() }
        assertEquals(AgentConnectionState.CONNECTED, agent.connectionState)
        runBlocking { session!!.close() }
        eventually { logins() == 2 }
    }

    @Test
    fun `stats answers cpu, memory, hostname and version`() {
        start()

        val response = request("stats")
        val stats = response.body!!
        val memory = stats["memory"].asJsonObject
        assertEquals("response", response.event)
        assertTrue(stats["cpu"].asString.startsWith("%"))
        assertTrue(memory["percent"].asString.startsWith("%"))
        assertTrue(memory["total"].asLong >= memory["free"].asLong)
        assertTrue(stats["hostname"].asString.startsWith(InetAddress.getLocalHost().hostName))
        assertEquals(AGENT_VERSION, stats["version"].asString)
    }

    private fun decrypt(response: TnpMessage, privateKey: PrivateKey): String {
        val result = response.body!!["result"].asJsonObject
        val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, privateKey) }
        val seed = rsa.doFinal(Base64.getDecoder().decode(result["key"].asString))
        val aesKey = SecretKeySpec(MessageDigest.getInstance("SHA-1").digest(seed).copyOf(16), "AES")
        val aes = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.DECRYPT_MODE, aesKey) }
        return String(aes.doFinal(Base64.getDecoder().decode(result["text"].asString)))
    }

    @Test
    fun `query is refused until approved, then answers rows, plain or encrypted`() {
        sqlite(config.database.address, "CREATE TABLE people(id INTEGER, name TEXT)", "INSERT INTO people VALUES (1, 'Ada'), (2, 'Bob'), (3, 'O''Neil')")
        start()
        val query = mapOf("query" to "SELECT name FROM people WHERE id = {id}", "variables" to mapOf("id" to "2"))

        assertFalse(request("query", query).body!!["result"].asJsonObject["success"].asBoolean)
        val approvalManager = agent.getApprovalManager()
        val pending = runBlocking { approvalManager.getWaitingQueries().first() }.single()
        assertEquals(query["query"], pending.query)
        approvalManager.approve(pending.id)

        val rows = """{"success":true,"results":[{"name":"Bob"}]}"""
        assertEquals(rows, request("query", query).body!!["result"].toString())
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val rsaKey = Base64.getEncoder().encodeToString(keys.public.encoded)
        assertEquals(rows, decrypt(request("query", query + ("rsaKey" to rsaKey)), keys.private))
        val publicKey = keys.public as RSAPublicKey
        val delphi = query + mapOf("exponent" to publicKey.publicExponent.toString(), "modulus" to publicKey.modulus.toString())
        assertEquals(rows, decrypt(request("query", delphi), keys.private).trimEnd())
        val byName = mapOf("query" to "SELECT id FROM people WHERE name = '{name}'", "variables" to mapOf("name" to "O'Neil"))
        approvalManager.approveQuery(byName["query"] as String)
        assertEquals("""{"success":true,"results":[{"id":3}]}""", request("query", byName).body!!["result"].toString())
        val like = mapOf("query" to "SELECT id FROM people WHERE name LIKE '%{part}%' AND name <> 'x'", "variables" to mapOf("part" to "'Ne"))
        approvalManager.approveQuery(like["query"] as String)
        assertEquals("""{"success":true,"results":[{"id":3}]}""", request("query", like).body!!["result"].toString())
    }

    @Test
    fun `approval answers the flags, queues unknown queries and keeps approved ones approved`() {
        start()
        agent.getApprovalManager().approveQuery("SELECT 1")
        val list = listOf(mapOf("id" to "a", "content" to "SELECT 1"), mapOf("id" to "b", "content" to "SELECT 2"))
        val ask = { request("approval", mapOf("approvalQueryList" to list)).body!!["approvalQueryStatusList"].toString() }

        assertEquals("""[{"id":"a","approved":true,"queued":false},{"id":"b","approved":false,"queued":false}]""", ask())
        assertEquals("""[{"id":"a","approved":true,"queued":false},{"id":"b","approved":false,"queued":true}]""", ask())
        // A GitHub token that can't be checked (no network here, or refused) falls back to the stored approvals
        val withToken = request("approval", mapOf("approvalQueryList" to list, "githubToken" to "expired")).body!!
        assertEquals("""[{"id":"a","approved":true,"queued":false},{"id":"b","approved":false,"queued":true}]""", withToken["approvalQueryStatusList"].toString())
    }

    @Test
    fun `a failing request answers with the error and the connection stays up`() {
        start()

        val failed = request("approval", emptyMap<String, Any>())
        assertEquals("response", failed.event)
        assertTrue(failed.body!!.has("detailMessage"))
        assertEquals("response", request("stats").event)
        assertEquals(1, logins())
    }

    @Test
    fun `notifications send the rows dated within the minute and count their KACKEZ down`() {
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        sqlite(
            config.database.address,
            "CREATE TABLE BILDIRIM(ID INTEGER, BASLIK TEXT, MESAJ TEXT, KIME TEXT, PROGRAM TEXT, KACKEZ INTEGER, BILDIRIMZAMANI TEXT)",
            "INSERT INTO BILDIRIM VALUES (1, 'Report', 'Ready', 'user-1', 'web', 2, '$now')",
            "INSERT INTO BILDIRIM VALUES (2, 'Old', 'Stale', 'user-2', 'web', 2, '2000-01-01 00:00:00')",
        )
        start(config.copy(notification = NotificationConfig("BILDIRIM", 5)))

        val notification = eventually { received.firstOrNull { it.event == "notification" } }
        assertEquals("""{"title":"Report","message":"Ready","userId":"user-1","destination":"web"}""", notification.body.toString())
        val counts = { DriverManager.getConnection("jdbc:sqlite:${config.database.address}").use { connection ->
            connection.createStatement().executeQuery("SELECT KACKEZ FROM BILDIRIM ORDER BY ID").use { generateSequence { if (it.next()) it.getInt(1) else null }.toList() }
        } }
        eventually { counts() == listOf(1, 2) }
    }

    @Test
    fun `an update for the running version downloads nothing, and a wrong checksum leaves no agent_jar_new`() {
        start()
        val update = mapOf("version" to AGENT_VERSION, "url" to "http://127.0.0.1:$port/agent.jar", "checksum" to "0", "checksum_algorithm" to "SHA-256")

        assertNull(request("UPDATE_AVAILABLE", update).body)
        assertEquals(0, downloads.get())
        assertNull(request("UPDATE_AVAILABLE", update + ("version" to "next")).body)
        assertEquals(1, downloads.get())
        assertFalse(File("agent.jar.new").exists())
    }
}
