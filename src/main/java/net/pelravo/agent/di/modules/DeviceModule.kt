package net.pelravo.agent.di.modules

import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import net.pelravo.agent.device.CryptoEngine
import net.pelravo.agent.device.DatabaseEngine
import net.pelravo.agent.device.StatsProvider
import net.pelravo.agent.device.impl.DefaultCryptoEngine
import net.pelravo.agent.device.impl.DelphiCryptoEngine
import net.pelravo.agent.device.impl.SQLServerEngine
import net.pelravo.agent.device.impl.SQLiteEngine
import net.pelravo.agent.device.impl.StatsProviderImpl
import net.pelravo.model.DatabaseType
import net.pelravo.model.TurquoiseAgentConfig

/**
 * Dagger module that provides device-specific dependencies for the Turquoise Agent:
 * database access, cryptography and system statistics.
 */
@Module
class DeviceModule
{

	/**
	 * Provides database engine instance based on the configured database type.
	 * Returns either SQLite or SQL Server engine depending on the configuration.
	 *
	 * @param config The agent configuration containing database settings
	 * @return A DatabaseEngine instance for the configured database type
	 * @throws NotImplementedError if MySQL is specified (not yet implemented)
	 */
	@Provides
	fun provideDbEngine(config: TurquoiseAgentConfig): DatabaseEngine
	{

		return when (config.database.type)
		{
			DatabaseType.sqlite -> SQLiteEngine(config.database)
			DatabaseType.mysql -> TODO()
			DatabaseType.mssql -> SQLServerEngine(config.database)
		}
	}

	/**
	 * Provides a Delphi-specific cryptography engine.
	 *
	 * @param turquoiseAgentConfig The agent configuration
	 * @return A DelphiCryptoEngine built from the configuration
	 */
	@Provides
	@Named("Delphi")
	fun provideDelphiCryptoEngine(
		turquoiseAgentConfig: TurquoiseAgentConfig
	): CryptoEngine
	{
		return DelphiCryptoEngine(turquoiseAgentConfig)
	}

	/**
	 * Provides the default cryptography engine.
	 *
	 * @return A DefaultCryptoEngine instance
	 */
	@Provides
	@Named("Default")
	fun provideDefaultCryptoEngine(): CryptoEngine
	{
		return DefaultCryptoEngine()
	}

	/**
	 * Provides the system statistics provider as a singleton.
	 *
	 * @return A StatsProvider instance for system metrics
	 */
	@Singleton
	@Provides
	fun provideStatsProvider(): StatsProvider
	{
		return StatsProviderImpl()
	}
}
