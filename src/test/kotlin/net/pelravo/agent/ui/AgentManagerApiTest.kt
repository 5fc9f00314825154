package net.pelravo.agent.ui

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import net.pelravo.agent.eventually
import net.pelravo.agent.freePort
import net.pelravo.agent.testConfig
import net.pelravo.model.NotificationConfig
import net.pelravo.model.TurquoiseAgentConfig
import net.pelravo.util.gson
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

// The REST API through the real UI server and a real AgentManager; the agents point at a port where no server answers
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AgentManagerApiTest {
    private val dir = Files.createTempDirectory("agent-api").toFile()
    private val address = "ws://127.0.0.1:${freePort()}/"
    private val port = freePort()
    private val http = HttpClient.newHttpClient()
    private lateinit var manager: AgentManager

    @BeforeAll
    fun startServer() {
        File("agents.json").delete()
        manager = AgentManager()
        thread(isDaemon = true) { runBlocking { manager.startUiServer(port) } }
        eventually { runCatching { call("GET", "/api/agents").statusCode() == 200 }.getOrNull() }
    }

    @AfterEach
    fun deleteAgents() = manager.getAgents().forEach { manager.deleteAgent(it.id) }

    private fun call(method: String, path: String, body: Any? = null, origin: String? = null): HttpResponse<String> {
        val publisher = body?.let { HttpRequest.BodyPublishers.ofString(gson.toJson(it)) } ?: HttpRequest.BodyPublishers.noBody()
        val request = HttpRequest.newBuilder(URI("http://127.0.0.1:$port$path"))
            .apply { origin?.let { header("Origin", it) } }
            .header("Content-Type", "application/json").method(method, publisher).build()
        return http.send(request, HttpResponse.BodyHandlers.ofString())
    }

    private fun json(response: HttpResponse<String>): JsonElement = gson.fromJson(response.body(), JsonElement::class.java)

    private fun statuses(): List<JsonObject> = json(call("GET", "/api/agents")).asJsonArray.map { it.asJsonObject }

    private fun status(id: String) = statuses().first { it["id"].asString == id }["status"].asString

    private fun import(config: TurquoiseAgentConfig): String {
        assertEquals("""{"status":"created"}""", call("POST", "/api/agents", config).body())
        return manager.getAgents().first { it.config == config }.id
    }

    private fun running(id: String) = eventually { manager.getAgents().first { it.id == id }.agentInstance }

    @Test
    fun `import saves, starts and lists a config once, and refuses a period under 5 seconds`() {
        val config = testConfig(dir, address, notification = NotificationConfig("BILDIRIM", 5))
        val id = import(config)
        call("POST", "/api/agents", config)

        assertEquals(1, statuses().size)
        assertTrue(eventually { status(id).takeIf { it != "STOPPED" } } in setOf("CONNECTING", "DISCONNECTED_RETRYING"))
        assertTrue(File("agents.json").readText().contains(id))
        val tooShort = call("POST", "/api/agents", config.copy(notification = NotificationConfig("BILDIRIM", 3)))
        assertEquals(400, tooShort.statusCode())
        assertEquals(1, statuses().size)
    }

    @Test
    fun `start answers 409 while an agent with the same environment and username runs`() {
        val first = import(testConfig(dir, address))
        val second = import(testConfig(dir, address).copy(approverFile = File(dir, "other.db").path))

        assertEquals(first, eventually { statuses().first { it["id"].asString == second }["duplicateOf"]?.asString })
        assertEquals(409, call("POST", "/api/agents/$second/start").statusCode())
        call("POST", "/api/agents/$first/stop")
        assertEquals(200, call("POST", "/api/agents/$second/start").statusCode())
    }

    @Test
    fun `stop ends the agent`() {
        val id = import(testConfig(dir, address))
        running(id)

        assertEquals("""{"status":"stopped"}""", call("POST", "/api/agents/$id/stop").body())
        eventually { status(id) == "STOPPED" }
        val pending = call("GET", "/api/agents/$id/approvals/pending")
        assertEquals(400, pending.statusCode())
        assertEquals("Agent not running", json(pending).asJsonObject["error"].asString)
    }

    @Test
    fun `update replaces the config, with the period and duplicate rules`() {
        val id = import(testConfig(dir, address, username = "first"))
        val other = import(testConfig(dir, address, username = "second"))

        assertEquals("""{"status":"updated"}""", call("PUT", "/api/agents/$id", testConfig(dir, address, username = "third")).body())
        assertEquals("third", manager.getAgents().first { it.id == id }.config.license.username)
        running(id)
        val tooShort = testConfig(dir, address, notification = NotificationConfig("BILDIRIM", 3))
        assertEquals(400, call("PUT", "/api/agents/$id", tooShort).statusCode())
        assertEquals(409, call("PUT", "/api/agents/$other", testConfig(dir, address, username = "third")).statusCode())
    }

    @Test
    fun `another site's page is refused, the UI's own page is served`() {
        val id = import(testConfig(dir, address))

        assertEquals(403, call("DELETE", "/api/agents/$id", origin = "http://example.com").statusCode())
        assertEquals(403, call("POST", "/api/agents/$id/stop", origin = "http://example.com").statusCode())
        assertEquals(listOf(id), manager.getAgents().filter { it.job?.isActive == true }.map { it.id })
        assertEquals(200, call("POST", "/api/agents/$id/stop", origin = "http://localhost:$port").statusCode())
        assertEquals(200, call("DELETE", "/api/agents/$id", origin = "http://127.0.0.1:$port").statusCode())
    }

    @Test
    fun `delete removes the agent from the list and from agents_json`() {
        val id = import(testConfig(dir, address))

        assertEquals("""{"status":"deleted"}""", call("DELETE", "/api/agents/$id").body())
        assertTrue(statuses().isEmpty())
        assertFalse(File("agents.json").readText().contains(id))
    }

    @Test
    fun `a new AgentManager loads agents_json and starts its agents`() {
        val id = import(testConfig(dir, address))

        val restarted = AgentManager()
        try {
            assertEquals(listOf(id), restarted.getAgents().map { it.id })
            eventually { restarted.getAgents().single().agentInstance }
        } finally {
            restarted.stopAgent(id)
        }
    }

    @Test
    fun `approval routes list, approve and reject the agent's queued queries`() {
        val id = import(testConfig(dir, address))
        val approvalManager = running(id).getApprovalManager()
        approvalManager.approvalRequested("SELECT 1")
        approvalManager.approvalRequested("SELECT 2")
        val pending = json(call("GET", "/api/agents/$id/approvals/pending")).asJsonArray
        val idOf = { query: String -> pending.first { it.asJsonObject["query"].asString == query }.asJsonObject["id"].asString }

        assertEquals(2, pending.size())
        assertEquals("""{"status":"approved"}""", call("POST", "/api/agents/$id/approvals/${idOf("SELECT 1")}/approve").body())
        assertEquals("""{"status":"rejected"}""", call("POST", "/api/agents/$id/approvals/${idOf("SELECT 2")}/reject").body())
        val approved = json(call("GET", "/api/agents/$id/approvals/approved")).asJsonArray
        assertEquals(listOf("SELECT 1"), approved.map { it.asJsonObject["query"].asString })
        assertEquals(JsonArray(), json(call("GET", "/api/agents/$id/approvals/pending")))
    }

    @Test
    fun `non-API paths fall back to the web UI, and API and file paths answer 404`() {
        assertEquals("Web UI not found. Please build the frontend.", call("GET", "/agents/list").body())
        assertEquals(404, call("GET", "/api/unknown").statusCode())
        assertEquals(404, call("GET", "/missing.js").statusCode())
    }
}
