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
    // The query with every "{name}" placeholder of a variable, and every quoted literal that holds one (such as '%{name}%'), replaced by a "?" parameter.
    val formattedQuery: String
        get() = placeholders?.let { p -> parameterTokens(p).replace(query) { if (p.containsMatchIn(it.value)) "?" else it.value } } ?: query

    // The values of the "?" parameters of formattedQuery, in order: a variable's value, or a literal's text with the values put in.
    val parameters: List<String>
        get() = placeholders?.let { p ->
            parameterTokens(p).findAll(query).map { it.value }.filter { p.containsMatchIn(it) }
                .map { token -> p.replace(token.removeSurrounding("'").replace("''", "'")) { variables.getValue(it.groupValues[1]) } }.toList()
        } ?: emptyList()

    private val placeholders: Regex?
        get() = if (variables.isEmpty()) null else Regex("\\{(${variables.keys.joinToString("|") { Regex.escape(it) }})}")

    // A quoted literal (a quote inside it written '') or a placeholder outside one.
    private fun parameterTokens(placeholders: Regex) = Regex("'(?:[^']|'')*'|${placeholders.pattern}")
}
