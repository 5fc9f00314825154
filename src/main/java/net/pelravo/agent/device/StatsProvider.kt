/*
 * Exposes a name, free and total memory as longs, and load strings.
 */
package net.pelravo.agent.device

interface StatsProvider {

    val name: String

    val freeMemory: Long

    val totalMemory: Long

    val memoryLoad: String

    val cpuLoad: String

}
