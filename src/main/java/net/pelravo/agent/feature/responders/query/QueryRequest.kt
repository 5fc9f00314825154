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
    // The query with every "{name}" or '{name}' placeholder of a variable replaced by a "?" parameter.
    val formattedQuery: String
        get() = placeholders?.replace(query, "?") ?: query

    // The variable values, in the order of the "?" parameters of formattedQuery.
    val parameters: List<String>
        get() = placeholders?.findAll(query)?.map { variables.getValue(it.groupValues[2]) }?.toList() ?: emptyList()

    private val placeholders: Regex?
        get() = if (variables.isEmpty()) null else Regex("('?)\\{(${variables.keys.joinToString("|") { Regex.escape(it) }})}\\1")
}
