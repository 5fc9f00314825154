/*
 * Models a protocol message whose id defaults to a fresh random UUID string and whose optional
 * body is a JSON object. The companion helpers serialize a payload with the shared gson into that
 * body; `repliesTo` additionally links the reply to the original message's id.
 */
package net.pelravo.agent.model

import com.google.gson.JsonObject
import java.util.UUID
import net.pelravo.agent.AGENT_VERSION
import net.pelravo.util.gson

data class TnpMessage(
    val id: String = UUID.randomUUID().toString(),
    val event: String,
    val body: JsonObject? = null,
    val ack: String? = null,
    val timestamp: Long? = null,
    val version: String? = null,
    val headers: Map<String, String>? = null,
) {
    companion object {
        inline fun <T> compose(event: String, payload: T? = null): TnpMessage {
            // A null payload gives a null body. A payload that serializes to a primitive or an
            // array makes `asJsonObject` throw `IllegalStateException`.
            val body = payload?.let { gson.toJsonTree(it).asJsonObject }
            return TnpMessage(event = event, body = body)
        }

        inline fun <T> repliesTo(tnpMessage: TnpMessage, event: String, payload: T? = null): TnpMessage {
            val body = payload?.let { gson.toJsonTree(it).asJsonObject }
            // Only replies carry ack, timestamp and version; `compose` leaves them null. Neither
            // helper sets `headers`.
            return TnpMessage(
                event = event,
                body = body,
                ack = tnpMessage.id,
                timestamp = System.currentTimeMillis(),
                version = AGENT_VERSION
            )
        }
    }
}
