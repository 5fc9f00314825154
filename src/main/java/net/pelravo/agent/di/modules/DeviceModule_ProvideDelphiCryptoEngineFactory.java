/*
 * Adapts DeviceModule.provideDelphiCryptoEngine to Dagger's Factory interface and feeds it the
 * agent config. Like the default crypto binding, it is Named-qualified and unscoped, so the
 * component can give QueryResponder both CryptoEngine variants, and each get() builds a new one.
 */
package net.pelravo.agent.di.modules;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import net.pelravo.agent.device.CryptoEngine;
import net.pelravo.model.TurquoiseAgentConfig;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeviceModule_ProvideDelphiCryptoEngineFactory implements Factory<CryptoEngine> {
  private final DeviceModule module;

  private final Provider<TurquoiseAgentConfig> turquoiseAgentConfigProvider;

  private DeviceModule_ProvideDelphiCryptoEngineFactory(DeviceModule module,
      Provider<TurquoiseAgentConfig> turquoiseAgentConfigProvider) {
    this.module = module;
    this.turquoiseAgentConfigProvider = turquoiseAgentConfigProvider;
  }

  @Override
  public CryptoEngine get() {
    // The config is fetched at call time rather than captured at construction, and a null returned
    // by the module method becomes a NullPointerException in checkNotNullFromProvides.
    return provideDelphiCryptoEngine(module, turquoiseAgentConfigProvider.get());
  }

  public static DeviceModule_ProvideDelphiCryptoEngineFactory create(DeviceModule module,
      Provider<TurquoiseAgentConfig> turquoiseAgentConfigProvider) {
    return new DeviceModule_ProvideDelphiCryptoEngineFactory(module, turquoiseAgentConfigProvider);
  }

  public static CryptoEngine provideDelphiCryptoEngine(DeviceModule instance,
      TurquoiseAgentConfig turquoiseAgentConfig) {
    return Preconditions.checkNotNullFromProvides(instance.provideDelphiCryptoEngine(turquoiseAgentConfig));
  }
}
