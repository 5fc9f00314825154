/*
 * Converts between text, UTF-8 bytes and Base64 so a Cipher can turn plain text into Base64
 * ciphertext and back.
 */
package net.pelravo.agent.device.impl

import java.nio.charset.Charset
import java.util.Base64

import javax.crypto.Cipher

internal fun ByteArray.utf8Encoded(): String = String(this, Charset.forName("UTF-8"))

internal fun String.utf8Decoded(): ByteArray = toByteArray(Charset.forName("UTF-8"))

internal fun String.base64Decoded(): ByteArray = Base64.getDecoder().decode(utf8Decoded())

internal fun ByteArray.base64Encoded(): String = Base64.getEncoder().encode(this).utf8Encoded()

internal fun Cipher.encrypt(text: String): String = doFinal(text.utf8Decoded()).base64Encoded()
/**
 * Reverses encrypt: the Base64 input is decoded to bytes before doFinal, and malformed Base64
 * throws IllegalArgumentException.
 */
internal fun Cipher.decrypt(text: String): String = doFinal(text.base64Decoded()).utf8Encoded()
