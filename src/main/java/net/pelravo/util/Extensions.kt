/*
 * Reified helpers read JSON text into typed values and turn values into JsonObject trees, using
 * Gson.
 */
package net.pelravo.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

// Shared Gson instance; byte arrays are written as Base64 strings
val gson: Gson =
    GsonBuilder()
        .setDateFormat("yyyy-MM-dd HH:mm:ss")
        .registerTypeAdapter(ByteArray::class.java, ByteArrayToBase64Serializer())
        .create()

inline fun <reified T> Gson.fromJson(text: String): T = this.fromJson(text, T::class.java)

inline fun <reified T> String.asJson(): T = gson.fromJson(this, T::class.java)

/**
 * Throws when the value does not serialize to a JSON object.
 */
inline val <T> T.asJsonObject: JsonObject
    get() = gson.toJsonTree(this).asJsonObject
