/*
 * Declares string encryption with AES, using a passphrase or a Key, and RSA, using an encoded key
 * or an exponent and modulus.
 */
package net.pelravo.agent.device

import java.math.BigInteger
import java.security.Key

interface CryptoEngine {
    fun encryptAES(text: String, key: String): String
    fun encryptAES(text: String, key: Key): String
    fun decryptAES(text: String, key: String): String
    fun encryptRSA(text: String, key: String): String
    fun encryptRSA(text: String, exponent: BigInteger, modulus: BigInteger): String
    fun generateAES(): Key
}
