package net.pelravo.agent.feature.responders.query

import net.pelravo.agent.feature.responders.UuidObject

data class QueryRequest(
    val query: String,
    val variables: Map<String, String>,
    val exponent: String? = null,
    val modulus: String? = null,
    val rsaKey: String? = null,
    val githubToken: String? = null
): UuidObject() {
    // The query with every "{name}" placeholder replaced by its variable value.
    val formattedQuery: String
        get() {
            var newQuery: String = this.query
            for ((key, value) in this.variables) {
                newQuery = newQuery.replace("{$key}", value)
            }
            return newQuery
        }
}
