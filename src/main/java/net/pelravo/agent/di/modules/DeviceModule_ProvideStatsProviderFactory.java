/*
 * Adapts DeviceModule.provideStatsProvider to Dagger's Factory interface, calling the module and
 * rejecting a null result on each get().
 */
package net.pelravo.agent.di.modules;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import net.pelravo.agent.device.StatsProvider;

/**
 * Records Singleton scope, but this class does not cache, so the component wraps it in DoubleCheck
 * and StatsResponder sees one StatsProvider for the component's life.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeviceModule_ProvideStatsProviderFactory implements Factory<StatsProvider> {
  private final DeviceModule module;

  private DeviceModule_ProvideStatsProviderFactory(DeviceModule module) {
    this.module = module;
  }

  @Override
  public StatsProvider get() {
    return provideStatsProvider(module);
  }

  public static DeviceModule_ProvideStatsProviderFactory create(DeviceModule module) {
    return new DeviceModule_ProvideStatsProviderFactory(module);
  }

  public static StatsProvider provideStatsProvider(DeviceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideStatsProvider());
  }
}
