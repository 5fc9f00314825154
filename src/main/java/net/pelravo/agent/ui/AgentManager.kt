/*
 * Keeps agent entries in a map keyed by id, mirrors them to agents.json in the working directory,
 * and runs each entry's agent as its own coroutine. On construction every saved entry is loaded
 * and started. Import, update and delete rewrite the file after changing the map. Two entries with
 * the same environment address and license username may not run at the same time, and statuses
 * point a stopped entry at the running one it clashes with.
 */
package net.pelravo.agent.ui

import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.pelravo.agent.Agent
import net.pelravo.agent.di.DaggerAgentComponent
import net.pelravo.model.TurquoiseAgentConfig
import net.pelravo.util.gson
import net.pelravo.util.logger

class AgentManager {
    /**
     * SupervisorJob keeps one agent's failure from cancelling the other agents, and the IO
     * dispatcher suits the blocking run loop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val agents = ConcurrentHashMap<String, AgentEntry>()
    private val persistenceFile = File("agents.json")

    data class AgentEntry(
        val config: TurquoiseAgentConfig,
        @Transient var job: Job? = null,
        @Transient var agentInstance: Agent? = null,
        val id: String = UUID.randomUUID().toString()
    )

    data class AgentStatus(
        val id: String,
        val config: TurquoiseAgentConfig,
        val status: String,
        val duplicateOf: String? = null
    )

    init {
        loadPersistedConfigs()
    }

    /**
     * If parsing fails, nothing has been added yet and the map stays empty. A start failure is
     * logged per entry, so with two clashing entries the second is kept but stays stopped.
     */
    private fun loadPersistedConfigs() {
        if (persistenceFile.exists()) {
            try {
                val type = object : TypeToken<List<AgentEntry>>() {}.type
                val entries: List<AgentEntry> = gson.fromJson(persistenceFile.readText(), type)
                entries.forEach { entry ->
                    agents[entry.id] = entry
                    try {
                        startAgent(entry.id)
                    } catch (e: Exception) {
                        logger.error(e) { "Failed to auto-start agent ${entry.id}" }
                    }
                }
            } catch (e: Exception) {
                logger.error(e) { "Failed to load agents.json" }
            }
        }
    }

    /**
     * Takes a snapshot of the values first, then locks on the file object so that concurrent saves
     * do not interleave their writes. Errors are logged, not thrown.
     */
    private fun savePersistedConfigs() {
        try {
            val entries = agents.values.toList()
            synchronized(persistenceFile) {
                persistenceFile.writeText(gson.toJson(entries))
            }
        } catch (e: Exception) {
            logger.error(e) { "Failed to save agents.json" }
        }
    }

    fun importConfig(config: TurquoiseAgentConfig) {
        // Duplicates are found by data-class equality of the whole config, and an equal config is
        // ignored without notice. The entry is saved before starting, so it persists even if the
        // start throws.
        if (agents.values.none { it.config == config }) {
            val entry = AgentEntry(config)
            agents[entry.id] = entry
            savePersistedConfigs()
            try {
                startAgent(entry.id)
            } catch (e: Exception) {
                logger.error(e) { "Failed to start imported agent ${entry.id}" }
            }
        }
    }

    fun getAgentStatuses(): List<AgentStatus> {
        return agents.values.map { entry ->
            val currentState = entry.agentInstance?.connectionState?.name ?: "STOPPED"
            // A stopped agent points at a running agent with the same environment and username
            val duplicate = if (currentState == "STOPPED") {
                agents.values.firstOrNull { running ->
                    running.id != entry.id &&
                            (running.agentInstance?.connectionState?.name ?: "STOPPED") != "STOPPED" &&
                            running.config.environment.address == entry.config.environment.address &&
                            running.config.license.username == entry.config.license.username
                }?.id
            } else null
            AgentStatus(entry.id, entry.config, currentState, duplicate)
        }
    }

    fun getAgents(): List<AgentEntry> = agents.values.toList()

    /**
     * Returns without effect for an unknown id or an already active job. The clash check uses job
     * activity, not the connection state used for statuses.
     */
    fun startAgent(id: String) {
        val entry = agents[id] ?: return
        if (entry.job?.isActive == true) return

        val targetConfig = entry.config
        val isAlreadyRunning = agents.values.any { existingEntry ->
            existingEntry.id != id && existingEntry.job?.isActive == true &&
                    existingEntry.config.environment.address == targetConfig.environment.address &&
                    existingEntry.config.license.username == targetConfig.license.username
        }

        if (isAlreadyRunning) {
            throw IllegalStateException("Another agent with username '${targetConfig.license.username}' on environment '${targetConfig.environment.address}' is already running.")
        }

        logger.info { "Starting agent $id" }
        // CancellationException is rethrown so that cancellation completes normally. The finally
        // block clears the instance so the entry reads as STOPPED again.
        entry.job = scope.launch {
            try {
                val component = DaggerAgentComponent.factory().create(entry.config)
                val agent = component.agent()
                entry.agentInstance = agent
                agent.run()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.error(e) { "Agent $id failed" }
            } finally {
                entry.agentInstance = null
            }
        }
    }

    fun stopAgent(id: String) {
        val entry = agents[id] ?: return
        // Cancellation is cooperative, so the instance is cleared only when the coroutine reaches
        // its finally block.
        entry.job?.cancel()
        entry.job = null
        logger.info { "Stopped agent $id" }
    }

    fun deleteAgent(id: String) {
        stopAgent(id)
        agents.remove(id)
        savePersistedConfigs()
    }

    fun updateAgent(id: String, config: TurquoiseAgentConfig) {
        val oldEntry = agents[id] ?: return

        stopAgent(id)
        // Because stopAgent has already nulled the job, the copy starts with no job. Without that,
        // startAgent would see an active job and return.
        val newEntry = oldEntry.copy(config = config, agentInstance = null)
        agents[id] = newEntry
        savePersistedConfigs()

        // Unlike import, a clash throws to the caller here, after the new config has already been
        // saved.
        startAgent(id)
    }
}
