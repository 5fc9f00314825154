/*
 * Loads the project.properties classpath resource once, when the singleton is first used, and
 * looks up settings by key.
 */
package net.pelravo.agent.util

import java.util.Properties

private const val CONFIG = "project.properties"

object PropertiesReader {
    private val properties: Properties

    fun getProperty(key: String): String {
        return properties.getProperty(key)
    }

    init {
        properties = Properties()
        val file = javaClass.classLoader.getResourceAsStream(CONFIG)
        properties.load(file)
    }
}
