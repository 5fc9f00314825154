/*
 * Provides one package-level KotlinLogging logger for shared use across the code.
 */
package net.pelravo.util

import io.github.oshai.KLogger
import io.github.oshai.KotlinLogging

val logger: KLogger = KotlinLogging.logger {}
