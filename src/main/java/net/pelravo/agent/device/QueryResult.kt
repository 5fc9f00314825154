/*
 * Pairs a success flag with result maps of nullable values.
 */
package net.pelravo.agent.device

data class QueryResult(
    val success: Boolean,
    val results: List<Map<String, Any?>>
)
