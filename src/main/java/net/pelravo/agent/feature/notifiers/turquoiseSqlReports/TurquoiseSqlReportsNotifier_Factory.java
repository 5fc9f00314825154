/*
 * Builds TurquoiseSqlReportsNotifier objects from two providers, one for a database engine and one
 * for the agent config. create only stores the providers and does not read them. Each later get
 * call asks both providers for a value at that moment and passes the values to newInstance, which
 * calls the constructor, so every get returns a new notifier.
 */
package net.pelravo.agent.feature.notifiers.turquoiseSqlReports;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import net.pelravo.agent.device.DatabaseEngine;
import net.pelravo.model.TurquoiseAgentConfig;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class TurquoiseSqlReportsNotifier_Factory implements Factory<TurquoiseSqlReportsNotifier> {
  private final Provider<DatabaseEngine> dbEngineProvider;

  private final Provider<TurquoiseAgentConfig> configProvider;

  // Private, so create is the only way to obtain a factory.
  private TurquoiseSqlReportsNotifier_Factory(Provider<DatabaseEngine> dbEngineProvider,
      Provider<TurquoiseAgentConfig> configProvider) {
    this.dbEngineProvider = dbEngineProvider;
    this.configProvider = configProvider;
  }

  @Override
  public TurquoiseSqlReportsNotifier get() {
    // Java evaluates arguments left to right, so the database engine is requested before the
    // config; if either provider throws, the exception leaves get and no notifier is built.
    return newInstance(dbEngineProvider.get(), configProvider.get());
  }

  public static TurquoiseSqlReportsNotifier_Factory create(
      Provider<DatabaseEngine> dbEngineProvider, Provider<TurquoiseAgentConfig> configProvider) {
    return new TurquoiseSqlReportsNotifier_Factory(dbEngineProvider, configProvider);
  }

  public static TurquoiseSqlReportsNotifier newInstance(DatabaseEngine dbEngine,
      TurquoiseAgentConfig config) {
    return new TurquoiseSqlReportsNotifier(dbEngine, config);
  }
}
