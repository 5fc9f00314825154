package net.pelravo.agent.feature.responders.query

data class GithubEmailResponse(
    val email: String,
    val primary: Boolean,
    val verified: Boolean,
    val visibility: String?
)
