/*
 * Entry point: blocks the main thread with runBlocking while a new AgentManager starts the UI
 * server.
 */
package net.pelravo.agent

import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.runBlocking
import net.pelravo.agent.ui.AgentManager
import net.pelravo.agent.ui.startUiServer
import net.pelravo.agent.util.PropertiesReader

val AGENT_VERSION = PropertiesReader.getProperty("version")

@ObsoleteCoroutinesApi
val sqlite = Class.forName("org.sqlite.JDBC")

@ObsoleteCoroutinesApi
fun main(args: Array<String>) {
    runBlocking {
        val agentManager = AgentManager()
        agentManager.startUiServer()
    }
}
