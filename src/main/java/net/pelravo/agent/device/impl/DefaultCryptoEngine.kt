/*
 * Implements CryptoEngine with JCE ciphers, using AES/ECB with PKCS5 padding and RSA/ECB with
 * PKCS1 padding, where RSA is used only to encrypt. Each public method builds a key, then passes
 * it to getCipher with a transformation and a mode. It then calls encrypt or decrypt on the
 * initialised cipher. Any failure in getCipher or the key builders is logged and rethrown.
 */
package net.pelravo.agent.device.impl

import java.math.BigInteger
import java.security.Key
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.spec.RSAPublicKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Arrays

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.SecretKeySpec

import net.pelravo.agent.device.CryptoEngine
import net.pelravo.util.logger

class DefaultCryptoEngine : CryptoEngine {

    /**
     * getSecretKey turns the string key into an AES key, so decryptAES given the same passphrase
     * reverses this.
     */
    override fun encryptAES(text: String, key: String): String = getCipher(getSecretKey(key), "AES/ECB/PKCS5PADDING", Cipher.ENCRYPT_MODE).encrypt(text)

    /**
     * The Key is used as given, for example one from generateAES, with no hashing.
     */
    override fun encryptAES(text: String, key: Key): String = getCipher(key, "AES/ECB/PKCS5PADDING", Cipher.ENCRYPT_MODE).encrypt(text)

    override fun decryptAES(text: String, key: String): String = getCipher(getSecretKey(key), "AES/ECB/PKCS5PADDING", Cipher.DECRYPT_MODE).decrypt(text)

    override fun encryptRSA(text: String, key: String): String = getCipher(getPublicKey(key), "RSA/ECB/PKCS1Padding", Cipher.ENCRYPT_MODE).encrypt(text)

    override fun encryptRSA(text: String, exponent: BigInteger, modulus: BigInteger): String = getCipher(getPublicKey(exponent, modulus), "RSA/ECB/PKCS1Padding", Cipher.ENCRYPT_MODE).encrypt(text)

    override fun generateAES(): Key = with(KeyGenerator.getInstance("AES")) {
        // 128 bits gives a 16-byte key, the same length that getSecretKey produces.
        this.init(128)
        return generateKey()
    }

    /**
     * Each call creates and initialises a new Cipher, so calls share no cipher state.
     */
    private fun getCipher(key: Key, instanceName: String, mode: Int): Cipher = try {
        Cipher.getInstance(instanceName).apply { init(mode, key) }
    } catch (e: Exception) {
        logger.error("Error while getting cipher", e)
        throw e
    }

    // The AES key is the first 16 bytes of the SHA-1 digest of the passphrase
    private fun getSecretKey(myKey: String): SecretKeySpec = try {
        val sha = MessageDigest.getInstance("SHA-1")

        val key: ByteArray = sha.digest(myKey.utf8Decoded())
        SecretKeySpec(Arrays.copyOf(key, 16), "AES")
    } catch (e: Exception) {
        logger.error("Error while generating AES key", e)
        throw e
    }

    private fun getPublicKey(base64PublicKey: String): PublicKey = try {
        // generatePublic throws unless the decoded bytes are an X.509 SubjectPublicKeyInfo
        // encoding of an RSA key.
        val keySpec = X509EncodedKeySpec(base64PublicKey.base64Decoded())
        val keyFactory = KeyFactory.getInstance("RSA")
        keyFactory.generatePublic(keySpec)
    } catch (e: Exception) {
        logger.error("Error while generating Public key", e)
        throw e
    }

    private fun getPublicKey(exponent: BigInteger, modulus: BigInteger): PublicKey = try {
        // RSAPublicKeySpec takes the modulus first, so the arguments are passed in the reverse of
        // this method's parameter order.
        val keySpec = RSAPublicKeySpec(modulus, exponent)
        val keyFactory = KeyFactory.getInstance("RSA")
        keyFactory.generatePublic(keySpec)
    } catch (e: Exception) {
        logger.error("Error while generating Public key", e)
        throw e
    }

}
