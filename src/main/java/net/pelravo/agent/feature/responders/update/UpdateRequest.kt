/*
 * Describes an update: target version, download URL, and a checksum with its algorithm name.
 */
package net.pelravo.agent.feature.responders.update

import com.google.gson.annotations.SerializedName

import net.pelravo.agent.feature.responders.UuidObject

data class UpdateRequest(
    val version: String,
    val url: String,
    val checksum: String,
    @SerializedName("checksum_algorithm")
    val checksumAlgorithm: String
) : UuidObject()
