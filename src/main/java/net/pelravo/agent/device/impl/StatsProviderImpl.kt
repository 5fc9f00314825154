/*
 * Reports host identity and memory and CPU usage from the platform operating-system bean and
 * system properties. Every property is recomputed on each read, so consecutive reads can differ.
 */
package net.pelravo.agent.device.impl

import com.sun.management.OperatingSystemMXBean
import java.lang.management.ManagementFactory
import java.net.InetAddress
import net.pelravo.agent.device.StatsProvider

class StatsProviderImpl : StatsProvider {

	private val osBean = ManagementFactory.getPlatformMXBean(OperatingSystemMXBean::class.java)

	private fun osName(): String = System.getProperty("os.name")

	private fun osVersion(): String = System.getProperty("os.version")

	private fun osArch(): String = System.getProperty("os.arch")

	override val name: String get() {
		return "${InetAddress.getLocalHost().hostName} - ${osName()} ${osVersion()} ${osArch()}"
	}

	override val freeMemory: Long get() {
		return osBean.freeMemorySize
	}

	override val totalMemory: Long get() {
		return osBean.totalMemorySize
	}

	override val memoryLoad: String get() {
		// Reads totalMemory twice and freeMemory once. For example, 16 GiB total with 4 GiB free
		// gives (12 / 16) * 100 = 75.0, which is returned as "%75.0".
		val load = (totalMemory - freeMemory).toFloat() / totalMemory * 100f
		return "%$load"
	}

	override val cpuLoad: String get() {
		// systemCpuLoad is a fraction from 0 to 1, so 0.375 becomes 37.5. The value is not
		// rounded.
		val load = osBean.systemCpuLoad.times(100)

		return "%$load"
	}
}
