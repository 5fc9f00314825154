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

	override fun getName(): String {
		return "${InetAddress.getLocalHost().hostName} - ${osName()} ${osVersion()} ${osArch()}"
	}

	override fun getFreeMemory(): Long {
		return osBean.freeMemorySize
	}

	override fun getTotalMemory(): Long {
		return osBean.totalMemorySize
	}

	override fun getMemoryLoad(): String {
		val load = (getTotalMemory() - getFreeMemory()).toFloat() / getTotalMemory() * 100f
		return "%$load"
	}

	override fun getCpuLoad(): String {
		val load = osBean.systemCpuLoad.times(100)

		return "%$load"
	}
}
