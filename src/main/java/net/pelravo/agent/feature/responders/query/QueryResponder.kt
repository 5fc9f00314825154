/*
 * Answers query messages by running a database query only after it is approved, then returning the
 * rows either raw or encrypted. A query counts as approved in one of two ways: a GitHub token in
 * the request resolves to a primary, verified email on the configured approver list, or the
 * ApprovalManager already reports the query as APPROVED. Otherwise approval is requested and an
 * empty result comes back. Encryption is hybrid: a random seed AES-encrypts the JSON result, and
 * RSA, using the key the request supplied, encrypts the seed.
 */
package net.pelravo.agent.feature.responders.query

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.http.HttpHeaders
import io.ktor.serialization.gson.gson

import java.security.SecureRandom

import javax.inject.Inject
import javax.inject.Named

import kotlin.random.asKotlinRandom

import net.pelravo.agent.device.CryptoEngine
import net.pelravo.agent.device.DatabaseEngine
import net.pelravo.agent.device.QueryResult
import net.pelravo.agent.feature.responders.Responder
import net.pelravo.agent.model.TnpMessage
import net.pelravo.approval.ApprovalManager
import net.pelravo.model.ApprovalStatus
import net.pelravo.model.TurquoiseAgentConfig
import net.pelravo.util.gson
import net.pelravo.util.logger

class QueryResponder @Inject constructor(
  private val dbEngine: DatabaseEngine,
  @Named("Delphi") private val delphiCryptoEngine: CryptoEngine,
  @Named("Default") private val defaultCryptoEngine: CryptoEngine,
  private val approvalManager: ApprovalManager,
  private val config: TurquoiseAgentConfig
) : Responder<QueryResponse> {

  override val eventName = "query"

  /**
   * One client is built per responder and reused for every call; gson content negotiation lets
   * body() decode the JSON array into GithubEmailResponse objects.
   */
  private val client =
    HttpClient(CIO) {
      install(ContentNegotiation) {
        gson()
      }
    }

  override suspend fun respond(message: TnpMessage): QueryResponse? {
    // A message without a body yields null, so no response is produced.
    val query = gson.fromJson(message.body ?: return null, QueryRequest::class.java)
    var approved = false
    if (query.githubToken != null) {
      try {
        val emailsResponse: List<GithubEmailResponse> = client.get("https://api.github.com/user/emails") {
          headers {
            append(HttpHeaders.Authorization, "Bearer ${query.githubToken}")
            append(HttpHeaders.Accept, "application/vnd.github.v3+json")
          }
        }.body()
        // Only an email flagged both primary and verified counts; an empty list or no such email
        // leaves this null, so the stored approval status decides.
        val primaryEmail = emailsResponse.firstOrNull { it.primary && it.verified }?.email
        if (primaryEmail != null && config.githubApproverList.contains(primaryEmail)) {
          approved = true
          approvalManager.approveQuery(query.query)
        }

      } catch (e: Exception) {
        // Any request or decoding failure is logged and treated as not approved, so the
        // stored-status check below still runs.
        logger.error("Github token approval went wrong " + e.localizedMessage)
      }
    }

    if (!approved) {
      val approvalStatusOfQuery = approvalManager.getApprovalStatus(query.query)
      if (approvalStatusOfQuery == ApprovalStatus.APPROVED) {
        approved = true
      } else {
        // An unapproved query records an approval request on every arrival.
        approvalManager.approvalRequested(query.query)
      }
    }
    if (!approved) {
      return QueryResponse.RawQueryResponse(QueryResult(false, emptyList()))
    }
    val queryResult = dbEngine.execute(query.formattedQuery, query.parameters)
    return if (query.isEncryptionRequired()) {
      val jsonSerializedQueryResult = gson.toJson(queryResult)
      val charPool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
      // The AES key seed is a secret, so it is drawn from a cryptographically strong source
      val random = SecureRandom().asKotlinRandom()
      // Ten characters from a 62-symbol pool give 62^10, about 8.4e17, possible seeds.
      val randomAESKeySeed = (1..10)
        .map { charPool.random(random) }
        .joinToString("")
      when {
        // Delphi is checked first, so a request carrying exponent, modulus and rsaKey together is
        // answered with Delphi encryption.
        query.isDelphiEncryption() -> {
          // The Delphi engine takes the RSA public key as exponent and modulus joined by "~~~".
          val encryptedAESKeySeed = delphiCryptoEngine.encryptRSA(
            randomAESKeySeed,
            query.exponent + "~~~" + query.modulus
          )
          // Unlike the default path, the JSON gets 16 trailing spaces before AES encryption.
          val encryptedJsonSerializedQueryResult = delphiCryptoEngine.encryptAES(
            jsonSerializedQueryResult + " ".repeat(16),
            randomAESKeySeed
          )

          QueryResponse.EncryptedQueryResponse(
            EncryptedQueryResult(
              encryptedJsonSerializedQueryResult,
              encryptedAESKeySeed
            )
          )
        }
        query.isDefaultEncryption() -> {
          // The !! holds because this branch is taken only when rsaKey is non-null.
          val encryptedAESKeySeed = defaultCryptoEngine.encryptRSA(randomAESKeySeed, query.rsaKey!!)
          val encryptedJsonSerializedQueryResult = defaultCryptoEngine.encryptAES(
            jsonSerializedQueryResult,
            randomAESKeySeed
          )

          QueryResponse.EncryptedQueryResponse(
            EncryptedQueryResult(
              encryptedJsonSerializedQueryResult,
              encryptedAESKeySeed
            )
          )
        }
        else -> error("Undefined encryption requirement")
      }
    } else {
      QueryResponse.RawQueryResponse(queryResult)
    }
  }

  companion object {
    /**
     * A request with only one of exponent or modulus and no rsaKey is answered unencrypted.
     */
    fun QueryRequest.isEncryptionRequired() = isDefaultEncryption() || isDelphiEncryption()
    fun QueryRequest.isDelphiEncryption() = exponent != null && modulus != null
    fun QueryRequest.isDefaultEncryption() = rsaKey != null
  }
}
