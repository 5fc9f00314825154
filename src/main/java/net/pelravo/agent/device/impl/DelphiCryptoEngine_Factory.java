/*
 * Supplies DelphiCryptoEngine instances built from the agent configuration without a scope, so
 * every get() reads the config provider and constructs a new engine.
 */
package net.pelravo.agent.device.impl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import net.pelravo.model.TurquoiseAgentConfig;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DelphiCryptoEngine_Factory implements Factory<DelphiCryptoEngine> {
  private final Provider<TurquoiseAgentConfig> turquoiseAgentConfigProvider;

  private DelphiCryptoEngine_Factory(Provider<TurquoiseAgentConfig> turquoiseAgentConfigProvider) {
    this.turquoiseAgentConfigProvider = turquoiseAgentConfigProvider;
  }

  @Override
  public DelphiCryptoEngine get() {
    // The config is resolved on each call rather than once at construction, so every new engine
    // receives whatever the config provider returns at that moment.
    return newInstance(turquoiseAgentConfigProvider.get());
  }

  public static DelphiCryptoEngine_Factory create(
      Provider<TurquoiseAgentConfig> turquoiseAgentConfigProvider) {
    return new DelphiCryptoEngine_Factory(turquoiseAgentConfigProvider);
  }

  public static DelphiCryptoEngine newInstance(TurquoiseAgentConfig turquoiseAgentConfig) {
    return new DelphiCryptoEngine(turquoiseAgentConfig);
  }
}
