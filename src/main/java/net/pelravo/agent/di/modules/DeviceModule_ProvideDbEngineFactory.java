/*
 * Adapts DeviceModule.provideDbEngine to Dagger's Factory interface, passing it the current config
 * on each get() and rejecting a null result. The binding is unscoped, so each get() asks the
 * module for a new engine.
 */
package net.pelravo.agent.di.modules;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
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
    "rawtypes"
})
public final class DeviceModule_ProvideDbEngineFactory implements Factory<DatabaseEngine> {
  private final DeviceModule module;

  private final Provider<TurquoiseAgentConfig> configProvider;

  private DeviceModule_ProvideDbEngineFactory(DeviceModule module,
      Provider<TurquoiseAgentConfig> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public DatabaseEngine get() {
    return provideDbEngine(module, configProvider.get());
  }

  public static DeviceModule_ProvideDbEngineFactory create(DeviceModule module,
      Provider<TurquoiseAgentConfig> configProvider) {
    return new DeviceModule_ProvideDbEngineFactory(module, configProvider);
  }

  public static DatabaseEngine provideDbEngine(DeviceModule instance, TurquoiseAgentConfig config) {
    // If the module method returns null, this throws a NullPointerException instead of handing
    // null to dependents, so a DatabaseEngine obtained here is never null.
    return Preconditions.checkNotNullFromProvides(instance.provideDbEngine(config));
  }
}
