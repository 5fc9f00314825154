/*
 * Answers "approval" messages by reading the body as an approval request and returning one status
 * per query in it. If the request carries a GitHub token, the token is used to fetch the account's
 * emails, and a primary, verified email on the configured approver list approves every query
 * outright. Otherwise each query's current status is looked up, and an approval is requested for
 * any query that is not already approved. Each query's check-and-update runs under a mutex shared
 * by all calls on this instance.
 */
package net.pelravo.agent.feature.responders.approval

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.headers
import io.ktor.client.request.prepareGet
import io.ktor.http.HttpHeaders
import io.ktor.serialization.gson.gson

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import javax.inject.Inject

import net.pelravo.agent.feature.responders.Responder
import net.pelravo.agent.feature.responders.query.GithubEmailResponse
import net.pelravo.agent.model.TnpMessage
import net.pelravo.approval.ApprovalManager
import net.pelravo.model.ApprovalStatus
import net.pelravo.model.TurquoiseAgentConfig
import net.pelravo.util.gson
import net.pelravo.util.logger

class ApprovalResponder @Inject constructor(
    private val approvalManager: ApprovalManager,
    private val config: TurquoiseAgentConfig,
) : Responder<ApprovalResponse> {
    override val eventName = "approval"

    /**
     * Makes each query's status read and the approval-manager call after it run without
     * interleaving with other calls on this instance.
     */
    private val mutex = Mutex()

    private val client = HttpClient(CIO) {
        install(ContentNegotiation) {
            gson()
        }
    }

    override suspend fun respond(message: TnpMessage): ApprovalResponse? {
        // An absent body gives no response at all.
        if (message.body == null) return null
        val approvalRequest = gson.fromJson(message.body, ApprovalRequest::class.java)

        var autoApprove = false
        logger.debug("Approval Request received. Github token present: ${approvalRequest.githubToken != null}")
        if (approvalRequest.githubToken != null) {
            val statement = client.prepareGet("https://api.github.com/user/emails") {
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${approvalRequest.githubToken}")
                    append(HttpHeaders.Accept, "application/vnd.github.v3+json")
                }
            }
            // Any failure, such as a network error, a rejected token or an unexpected payload, is
            // logged and treated as an empty email list, so the request falls back to the normal
            // approval path.
            val emailsResponse = runCatching { statement.execute().body<List<GithubEmailResponse>>() }
                .onFailure { logger.error("Github token approval went wrong " + it.localizedMessage) }.getOrDefault(emptyList())
            // Only an email marked both primary and verified counts, and the first such entry is
            // used.
            val primaryEmail = emailsResponse.firstOrNull { it.primary && it.verified }?.email
            logger.debug("Github token approval being checked. email: $primaryEmail")
            if (primaryEmail != null && config.githubApproverList.contains(primaryEmail)) {
                autoApprove = true
            }
        }
        logger.debug("Approval Response is being prepared. Auto approve: $autoApprove")

        val approvalQueryStatusList =
            approvalRequest.approvalQueryList.map { approvalQuery ->
                mutex.withLock {
                    if (autoApprove) {
                        approvalManager.approveQuery(approvalQuery.content)
                        // Auto-approved queries always report approved as true and queued as
                        // false.
                        ApprovalQueryStatus(approvalQuery.id, true, false)
                    } else {
                        val approvalStatusOfQuery = approvalManager.getApprovalStatus(approvalQuery.content)
                        // The flags below come from the status read before approvalRequested is
                        // called, so they show each query's state from before this request.
                        if (approvalStatusOfQuery != ApprovalStatus.APPROVED) approvalManager.approvalRequested(approvalQuery.content)
                        ApprovalQueryStatus(
                            approvalQuery.id,
                            approvalStatusOfQuery == ApprovalStatus.APPROVED,
                            approvalStatusOfQuery == ApprovalStatus.QUEUED,
                        )
                    }
                }
            }

        return ApprovalResponse(approvalQueryStatusList)
    }
}
