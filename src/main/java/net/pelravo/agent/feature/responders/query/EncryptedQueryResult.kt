package net.pelravo.agent.feature.responders.query

data class EncryptedQueryResult(val text: String, val key: String)
