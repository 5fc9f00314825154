/*
 * Adapts DeviceModule.provideDefaultCryptoEngine, which takes no arguments, to Dagger's Factory
 * interface; each get() calls the module again and fails on a null result.
 */
package net.pelravo.agent.di.modules;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import net.pelravo.agent.device.CryptoEngine;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeviceModule_ProvideDefaultCryptoEngineFactory implements Factory<CryptoEngine> {
  private final DeviceModule module;

  private DeviceModule_ProvideDefaultCryptoEngineFactory(DeviceModule module) {
    this.module = module;
  }

  @Override
  public CryptoEngine get() {
    return provideDefaultCryptoEngine(module);
  }

  public static DeviceModule_ProvideDefaultCryptoEngineFactory create(DeviceModule module) {
    return new DeviceModule_ProvideDefaultCryptoEngineFactory(module);
  }

  public static CryptoEngine provideDefaultCryptoEngine(DeviceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDefaultCryptoEngine());
  }
}
