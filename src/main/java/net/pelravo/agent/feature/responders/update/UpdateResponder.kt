/*
 * Handles update-available messages by parsing the JSON body into an update request and skipping
 * it when its version equals the running agent's. Otherwise, while holding a shared lock, it
 * downloads the given URL to a local file, hashes that file with the named algorithm and compares
 * the hex digest to the expected checksum. A match ends the process with status 0, a mismatch
 * deletes the file, and any exception is logged. Every path returns null, so no reply object is
 * produced.
 */
package net.pelravo.agent.feature.responders.update

import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

import javax.inject.Inject

import kotlin.system.exitProcess

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.pelravo.agent.AGENT_VERSION
import net.pelravo.agent.feature.responders.Responder
import net.pelravo.agent.feature.responders.UuidObject
import net.pelravo.agent.model.TnpMessage
import net.pelravo.util.gson
import net.pelravo.util.logger

/**
 * Shared so that only one holder runs the download-and-verify block at a time.
 */
internal val GlobalUpdateLock = ReentrantLock()

class UpdateResponder @Inject constructor() : Responder<UuidObject> {
    override val eventName: String = "UPDATE_AVAILABLE"

    override suspend fun respond(message: TnpMessage): UuidObject? {
        // A message without a body is ignored before any parsing.
        message.body ?: return null

        val data = gson.fromJson(message.body, UpdateRequest::class.java)
        logger.info { "Update available: $data" }

        // Exact string equality, so any differing version, older ones included, goes on to
        // download.
        if (data.version == AGENT_VERSION) {
            logger.info { "Update is ignored since the current version is already up-to-date" }
            return null
        }

        // If the lock is not acquired within one second, the request is dropped without logging.
        if (GlobalUpdateLock.tryLock(1_000L, TimeUnit.MILLISECONDS)) {
            withContext(Dispatchers.IO) {
                try {
                    val newAgentFile = File("agent.jar.new")
                    logger.info { "Downloading new version from ${data.url} to ${newAgentFile.absolutePath}" }

                    URL(data.url).openStream().use { input ->
                        FileOutputStream(newAgentFile).use { output ->
                            input.copyTo(output)
                        }
                    }
                    logger.info { "Download complete." }
                    val checksumAlgorithm = data.checksumAlgorithm
                    val expectedChecksum = data.checksum
                    val actualChecksum = calculateChecksum(newAgentFile, checksumAlgorithm)

                    // Ignoring case lets an upper-case expected checksum match the lower-case
                    // digest.
                    if (actualChecksum.equals(expectedChecksum, ignoreCase = true)) {
                        logger.info { "Checksum verified ($actualChecksum). Proceeding with update." }
                        // The verified download stays on disk as agent.jar.new when the process
                        // exits.
                        exitProcess(0)
                    } else {
                        logger.error { "Checksum verification failed! Expected: $expectedChecksum, Actual: $actualChecksum. Aborting update." }
                        newAgentFile.delete()
                    }
                } catch (e: Exception) {
                    logger.error(e) { "Failed to download or verify update." }
                } finally {
                    GlobalUpdateLock.unlock()
                }
            }
        }
        return null
    }

    private fun calculateChecksum(file: File, algorithm: String): String {
        // An unknown algorithm name throws here, and the caller's catch logs it.
        val digest = MessageDigest.getInstance(algorithm)
        file.inputStream().use { fis ->
            val buffer = ByteArray(8192)
            var bytesRead = fis.read(buffer)
            while (bytesRead != -1) {
                digest.update(buffer, 0, bytesRead)
                bytesRead = fis.read(buffer)
            }
        }
        // Each byte becomes two lower-case hex digits, so a 32-byte digest yields 64 characters.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
