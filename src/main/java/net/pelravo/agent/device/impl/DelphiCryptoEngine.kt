/*
 * Implements CryptoEngine with AES encryption and decryption, RSA encryption and AES key
 * generation. Each in-process method builds or receives a key, gets an initialized Cipher from
 * getCipher, and then calls encrypt or decrypt on it. One RSA variant instead runs the executable
 * named in TurquoiseAgentConfig and reads its result from a temporary file. Failures are logged
 * and rethrown to the caller.
 */
package net.pelravo.agent.device.impl

import java.io.File
import java.math.BigInteger
import java.security.Key
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.spec.RSAPublicKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Arrays
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject
import net.pelravo.agent.device.CryptoEngine
import net.pelravo.model.TurquoiseAgentConfig
import net.pelravo.util.logger

class DelphiCryptoEngine @Inject constructor(
	private val turquoiseAgentConfig: TurquoiseAgentConfig
) : CryptoEngine {

	override fun encryptAES(text: String, key: String): String {
		val secretKey = getSecretKey(key)
		// ECB takes no IV, so the key alone initializes the cipher, and the same key string always
		// gives the same cipher.
		val cipher = getCipher(secretKey, "AES/ECB/PKCS5PADDING", Cipher.ENCRYPT_MODE)

		return cipher.encrypt(text)
	}

	override fun encryptAES(text: String, key: Key): String {
		val cipher = getCipher(key, "AES/ECB/PKCS5PADDING", Cipher.ENCRYPT_MODE)
		return cipher.encrypt(text)
	}

	override fun decryptAES(text: String, key: String): String {
		val secretKey = getSecretKey(key)
		val cipher = getCipher(secretKey, "AES/ECB/PKCS5PADDING", Cipher.DECRYPT_MODE)

		return cipher.decrypt(text)
	}

	override fun encryptRSA(text: String, key: String): String {
		// A random UUID as the name keeps concurrent calls from sharing a file; the path is
		// relative to the working directory.
		val outputFileName = UUID.randomUUID().toString()
		val outputFile = File(outputFileName)

		// A key without "~~~" yields one element, so the destructuring throws
		// IndexOutOfBoundsException, which is logged and rethrown.
		try {
			// The key has the form "exponent~~~modulus"; an external executable
			// does the encryption and writes the result to the output file
			val (exponent, modulus) = key.split("~~~").take(2)
			val process = Runtime.getRuntime().exec(
				arrayOf(
					turquoiseAgentConfig.rsaEncryptorExecutable,
					text,
					exponent,
					modulus,
					outputFileName
				)
			)
			// After a timeout kill, the next waitFor blocks until the process is gone, and check
			// then fails unless its exit code is 0.
			if (!process.waitFor(10, TimeUnit.SECONDS)) process.destroyForcibly()
			check(process.waitFor() == 0) { "The RSA encryptor exited with ${process.exitValue()}" }
			return outputFile.readText(Charsets.UTF_8)
		} catch (e: Exception) {
			logger.error(e) { "Outsourced encryption failed" }
			throw e
		} finally {
			// Delete also returns false when the executable never wrote the file, such as after a
			// failure, so that case is logged too.
			if (!outputFile.delete()) {
				logger.error { "Could not delete file: $outputFileName" }
			}
		}
	}

	override fun encryptRSA(text: String, exponent: BigInteger, modulus: BigInteger): String {
		val publicKey = getPublicKey(exponent, modulus)
		val cipher = getCipher(publicKey, "RSA/ECB/PKCS1Padding", Cipher.ENCRYPT_MODE)
		return cipher.encrypt(text)
	}

	override fun generateAES(): Key {
		val gen = KeyGenerator.getInstance("AES")
		// 128 bits matches the 16-byte keys from getSecretKey.
		gen.init(128)
		return gen.generateKey()
	}

	private fun getCipher(key: Key, instanceName: String, mode: Int): Cipher {
		return try {
			val cipher = Cipher.getInstance(instanceName)
			cipher.init(mode, key)
			cipher
		} catch (e: Exception) {
			logger.error("Error while getting cipher", e)
			throw e
		}
	}

	private fun getSecretKey(myKey: String): SecretKeySpec {
		return try {
			val sha = MessageDigest.getInstance("SHA-1")
			val key = sha.digest(myKey.utf8Decoded())
			// A SHA-1 digest is 20 bytes; copyOf keeps the first 16, giving an AES-128 key.
			SecretKeySpec(Arrays.copyOf(key, 16), "AES")
		} catch (e: Exception) {
			logger.error("Error while generating AES key", e)
			throw e
		}
	}

	private fun getPublicKey(base64PublicKey: String): PublicKey {
		return try {
			// Expects an X.509 SubjectPublicKeyInfo encoding of an RSA key.
			val keySpec = X509EncodedKeySpec(base64PublicKey.base64Decoded())
			val keyFactory = KeyFactory.getInstance("RSA")
			keyFactory.generatePublic(keySpec)
		} catch (e: Exception) {
			logger.error("Error while generating Public key", e)
			throw e
		}
	}

	private fun getPublicKey(exponent: BigInteger, modulus: BigInteger): PublicKey {
		return try {
			// RSAPublicKeySpec takes the modulus first, the reverse of this method's parameter
			// order.
			val keySpec = RSAPublicKeySpec(modulus, exponent)
			val keyFactory = KeyFactory.getInstance("RSA")
			keyFactory.generatePublic(keySpec)
		} catch (e: Exception) {
			logger.error("Error while generating Public key", e)
			throw e
		}
	}
}
