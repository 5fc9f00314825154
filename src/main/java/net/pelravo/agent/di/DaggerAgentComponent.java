/*
 * Assembles the agent's object graph from one TurquoiseAgentConfig: factory().create(config)
 * builds AgentComponentImpl, which wires a provider for every dependency and exposes the finished
 * Agent through agent(). Wiring happens once, in the constructor, and each provider is built from
 * ones created before it, so the order in initialize follows the dependencies. Four bindings are
 * cached with DoubleCheck: the stats provider, approval database, approval manager and agent. The
 * rest build a new object whenever asked. Because the Agent is cached, the graph below it is
 * resolved only on the first agent() call.
 */
package net.pelravo.agent.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import net.pelravo.agent.Agent;
import net.pelravo.agent.Agent_Factory;
import net.pelravo.agent.device.CryptoEngine;
import net.pelravo.agent.device.DatabaseEngine;
import net.pelravo.agent.device.StatsProvider;
import net.pelravo.agent.di.modules.DeviceModule;
import net.pelravo.agent.di.modules.DeviceModule_ProvideDbEngineFactory;
import net.pelravo.agent.di.modules.DeviceModule_ProvideDefaultCryptoEngineFactory;
import net.pelravo.agent.di.modules.DeviceModule_ProvideDelphiCryptoEngineFactory;
import net.pelravo.agent.di.modules.DeviceModule_ProvideStatsProviderFactory;
import net.pelravo.agent.feature.notifiers.turquoiseSqlReports.TurquoiseSqlReportsNotifier;
import net.pelravo.agent.feature.notifiers.turquoiseSqlReports.TurquoiseSqlReportsNotifier_Factory;
import net.pelravo.agent.feature.responders.approval.ApprovalResponder;
import net.pelravo.agent.feature.responders.approval.ApprovalResponder_Factory;
import net.pelravo.agent.feature.responders.query.QueryResponder;
import net.pelravo.agent.feature.responders.query.QueryResponder_Factory;
import net.pelravo.agent.feature.responders.stats.StatsResponder;
import net.pelravo.agent.feature.responders.stats.StatsResponder_Factory;
import net.pelravo.agent.feature.responders.update.UpdateResponder_Factory;
import net.pelravo.approval.ApprovalDatabaseModule;
import net.pelravo.approval.ApprovalDatabaseModule_ProvideApprovalDatabaseFactory;
import net.pelravo.approval.ApprovalManager;
import net.pelravo.approval.ApprovalManager_Factory;
import net.pelravo.approval.db.ApprovalDatabase;
import net.pelravo.model.TurquoiseAgentConfig;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAgentComponent {
  private DaggerAgentComponent() {
  }

  // Each returned factory holds no state, so separate create calls give fully separate graphs with
  // their own cached singletons.
  public static AgentComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements AgentComponent.Factory {
    @Override
    public AgentComponent create(TurquoiseAgentConfig config) {
      // Rejects a null config with a NullPointerException before any wiring is done.
      Preconditions.checkNotNull(config);
      // The component owns fresh module instances made with their no-argument constructors, and
      // every module-backed factory below calls into these same two objects.
      return new AgentComponentImpl(new DeviceModule(), new ApprovalDatabaseModule(), config);
    }
  }

  private static final class AgentComponentImpl implements AgentComponent {
    private final AgentComponentImpl agentComponentImpl = this;

    Provider<TurquoiseAgentConfig> configProvider;

    Provider<StatsProvider> provideStatsProvider;

    Provider<StatsResponder> statsResponderProvider;

    Provider<DatabaseEngine> provideDbEngineProvider;

    Provider<CryptoEngine> provideDelphiCryptoEngineProvider;

    Provider<CryptoEngine> provideDefaultCryptoEngineProvider;

    Provider<ApprovalDatabase> provideApprovalDatabaseProvider;

    Provider<ApprovalManager> approvalManagerProvider;

    Provider<QueryResponder> queryResponderProvider;

    Provider<ApprovalResponder> approvalResponderProvider;

    Provider<TurquoiseSqlReportsNotifier> turquoiseSqlReportsNotifierProvider;

    Provider<Agent> agentProvider;

    AgentComponentImpl(DeviceModule deviceModuleParam,
        ApprovalDatabaseModule approvalDatabaseModuleParam,
        TurquoiseAgentConfig configParam) {

      initialize(deviceModuleParam, approvalDatabaseModuleParam, configParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final DeviceModule deviceModuleParam,
        final ApprovalDatabaseModule approvalDatabaseModuleParam,
        final TurquoiseAgentConfig configParam) {
      // Wraps the caller's config so it can be passed wherever a Provider is expected; every get()
      // returns that same object.
      this.configProvider = InstanceFactory.create(configParam);
      this.provideStatsProvider = DoubleCheck.provider(DeviceModule_ProvideStatsProviderFactory.create(deviceModuleParam));
      this.statsResponderProvider = StatsResponder_Factory.create(provideStatsProvider);
      // Left unscoped, so each get() makes a new DeviceModule.provideDbEngine call, and consumers
      // do not share one DatabaseEngine through this provider.
      this.provideDbEngineProvider = DeviceModule_ProvideDbEngineFactory.create(deviceModuleParam, configProvider);
      this.provideDelphiCryptoEngineProvider = DeviceModule_ProvideDelphiCryptoEngineFactory.create(deviceModuleParam, configProvider);
      this.provideDefaultCryptoEngineProvider = DeviceModule_ProvideDefaultCryptoEngineFactory.create(deviceModuleParam);
      this.provideApprovalDatabaseProvider = DoubleCheck.provider(ApprovalDatabaseModule_ProvideApprovalDatabaseFactory.create(approvalDatabaseModuleParam, configProvider));
      // Cached, so QueryResponder, ApprovalResponder and the Agent all share one ApprovalManager
      // backed by the single cached ApprovalDatabase. The database provider must be assigned
      // first, or null would be captured here.
      this.approvalManagerProvider = DoubleCheck.provider(ApprovalManager_Factory.create(provideApprovalDatabaseProvider));
      this.queryResponderProvider = QueryResponder_Factory.create(provideDbEngineProvider, provideDelphiCryptoEngineProvider, provideDefaultCryptoEngineProvider, approvalManagerProvider, configProvider);
      this.approvalResponderProvider = ApprovalResponder_Factory.create(approvalManagerProvider, configProvider);
      this.turquoiseSqlReportsNotifierProvider = TurquoiseSqlReportsNotifier_Factory.create(provideDbEngineProvider, configProvider);
      // UpdateResponder has no dependencies, so its factory is created inline rather than kept in
      // a field. The outer DoubleCheck makes the first agent() call build the Agent and every
      // later call return that same instance.
      this.agentProvider = DoubleCheck.provider(Agent_Factory.create(configProvider, statsResponderProvider, queryResponderProvider, approvalResponderProvider, turquoiseSqlReportsNotifierProvider, UpdateResponder_Factory.create(), approvalManagerProvider));
    }

    @Override
    public Agent agent() {
      return agentProvider.get();
    }
  }
}
