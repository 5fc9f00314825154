/*
 * Builds Agent instances for Dagger from seven providers: the config, four responders, the SQL
 * reports notifier and the approval manager. get() pulls one value from each provider and hands
 * them to newInstance, which calls the Agent constructor in the same parameter order. The class
 * keeps no Agent between calls. The singleton scope recorded in its annotations is applied by the
 * component, which wraps this factory in DoubleCheck so that only one Agent is built per
 * component.
 */
package net.pelravo.agent;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import net.pelravo.agent.feature.notifiers.turquoiseSqlReports.TurquoiseSqlReportsNotifier;
import net.pelravo.agent.feature.responders.approval.ApprovalResponder;
import net.pelravo.agent.feature.responders.query.QueryResponder;
import net.pelravo.agent.feature.responders.stats.StatsResponder;
import net.pelravo.agent.feature.responders.update.UpdateResponder;
import net.pelravo.approval.ApprovalManager;
import net.pelravo.model.TurquoiseAgentConfig;

/**
 * Records javax.inject.Singleton as the binding's scope, but the factory does not enforce it, so
 * each direct get() still constructs a new Agent.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Agent_Factory implements Factory<Agent> {
  // Providers are stored as given and are not resolved until get(); a null provider here fails
  // only when get() runs.
  private final Provider<TurquoiseAgentConfig> configProvider;

  private final Provider<StatsResponder> statsResponderProvider;

  private final Provider<QueryResponder> queryResponderProvider;

  private final Provider<ApprovalResponder> approvalResponderProvider;

  private final Provider<TurquoiseSqlReportsNotifier> turquoiseSqlReportsNotifierProvider;

  private final Provider<UpdateResponder> updateResponderProvider;

  private final Provider<ApprovalManager> approvalManagerProvider;

  private Agent_Factory(Provider<TurquoiseAgentConfig> configProvider,
      Provider<StatsResponder> statsResponderProvider,
      Provider<QueryResponder> queryResponderProvider,
      Provider<ApprovalResponder> approvalResponderProvider,
      Provider<TurquoiseSqlReportsNotifier> turquoiseSqlReportsNotifierProvider,
      Provider<UpdateResponder> updateResponderProvider,
      Provider<ApprovalManager> approvalManagerProvider) {
    this.configProvider = configProvider;
    this.statsResponderProvider = statsResponderProvider;
    this.queryResponderProvider = queryResponderProvider;
    this.approvalResponderProvider = approvalResponderProvider;
    this.turquoiseSqlReportsNotifierProvider = turquoiseSqlReportsNotifierProvider;
    this.updateResponderProvider = updateResponderProvider;
    this.approvalManagerProvider = approvalManagerProvider;
  }

  @Override
  public Agent get() {
    // Java evaluates the arguments left to right, so the config is resolved before the responders,
    // and each unscoped dependency yields a fresh instance per call. An exception from any
    // provider aborts the call before an Agent is built.
    return newInstance(configProvider.get(), statsResponderProvider.get(), queryResponderProvider.get(), approvalResponderProvider.get(), turquoiseSqlReportsNotifierProvider.get(), updateResponderProvider.get(), approvalManagerProvider.get());
  }

  public static Agent_Factory create(Provider<TurquoiseAgentConfig> configProvider,
      Provider<StatsResponder> statsResponderProvider,
      Provider<QueryResponder> queryResponderProvider,
      Provider<ApprovalResponder> approvalResponderProvider,
      Provider<TurquoiseSqlReportsNotifier> turquoiseSqlReportsNotifierProvider,
      Provider<UpdateResponder> updateResponderProvider,
      Provider<ApprovalManager> approvalManagerProvider) {
    return new Agent_Factory(configProvider, statsResponderProvider, queryResponderProvider, approvalResponderProvider, turquoiseSqlReportsNotifierProvider, updateResponderProvider, approvalManagerProvider);
  }

  // Constructs an Agent straight from ready values, bypassing the providers, and passes every
  // argument through unchanged.
  public static Agent newInstance(TurquoiseAgentConfig config, StatsResponder statsResponder,
      QueryResponder queryResponder, ApprovalResponder approvalResponder,
      TurquoiseSqlReportsNotifier turquoiseSqlReportsNotifier, UpdateResponder updateResponder,
      ApprovalManager approvalManager) {
    return new Agent(config, statsResponder, queryResponder, approvalResponder, turquoiseSqlReportsNotifier, updateResponder, approvalManager);
  }
}
