/*
 * Produces StatsResponder objects from a single StatsProvider dependency; each get call fetches a
 * StatsProvider from the wrapped provider and constructs a new responder around it.
 */
package net.pelravo.agent.feature.responders.stats;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import net.pelravo.agent.device.StatsProvider;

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
public final class StatsResponder_Factory implements Factory<StatsResponder> {
  // Holds a Dagger provider of StatsProvider, not a StatsProvider itself, so get must call it to
  // obtain the value passed to the responder.
  private final Provider<StatsProvider> statsProvider;

  private StatsResponder_Factory(Provider<StatsProvider> statsProvider) {
    this.statsProvider = statsProvider;
  }

  @Override
  public StatsResponder get() {
    return newInstance(statsProvider.get());
  }

  public static StatsResponder_Factory create(Provider<StatsProvider> statsProvider) {
    return new StatsResponder_Factory(statsProvider);
  }

  public static StatsResponder newInstance(StatsProvider statsProvider) {
    return new StatsResponder(statsProvider);
  }
}
