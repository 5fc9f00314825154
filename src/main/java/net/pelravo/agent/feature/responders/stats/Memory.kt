/*
 * Groups free and total memory counts with a load-percentage text.
 */
package net.pelravo.agent.feature.responders.stats

data class Memory(val free: Long, val percent: String, val total: Long)
