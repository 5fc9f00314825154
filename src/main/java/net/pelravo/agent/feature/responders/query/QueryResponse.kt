/*
 * Models a query reply as either a plain or an encrypted result.
 */
package net.pelravo.agent.feature.responders.query

import net.pelravo.agent.device.QueryResult
import net.pelravo.agent.feature.responders.UuidObject

sealed class QueryResponse : UuidObject() {
  /**
   * Each variant narrows this to its own concrete result type.
   */
  abstract val result: Any

  data class RawQueryResponse(override val result: QueryResult) : QueryResponse()
  data class EncryptedQueryResponse(override val result: EncryptedQueryResult) : QueryResponse()
}
