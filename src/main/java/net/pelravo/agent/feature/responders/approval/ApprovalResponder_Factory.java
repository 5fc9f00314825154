/*
 * Supplies ApprovalResponder objects built from an approval manager and the agent config. The
 * factory only holds the two providers. Each get call pulls one value from each and passes them to
 * newInstance, which runs the constructor, so every call to get returns a new responder.
 */
package net.pelravo.agent.feature.responders.approval;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import net.pelravo.approval.ApprovalManager;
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
public final class ApprovalResponder_Factory implements Factory<ApprovalResponder> {
  private final Provider<ApprovalManager> approvalManagerProvider;

  private final Provider<TurquoiseAgentConfig> configProvider;

  private ApprovalResponder_Factory(Provider<ApprovalManager> approvalManagerProvider,
      Provider<TurquoiseAgentConfig> configProvider) {
    this.approvalManagerProvider = approvalManagerProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ApprovalResponder get() {
    // The manager is requested before the config; whether repeated calls receive the same manager
    // depends on how the manager provider is bound, not on this factory.
    return newInstance(approvalManagerProvider.get(), configProvider.get());
  }

  public static ApprovalResponder_Factory create(Provider<ApprovalManager> approvalManagerProvider,
      Provider<TurquoiseAgentConfig> configProvider) {
    return new ApprovalResponder_Factory(approvalManagerProvider, configProvider);
  }

  public static ApprovalResponder newInstance(ApprovalManager approvalManager,
      TurquoiseAgentConfig config) {
    return new ApprovalResponder(approvalManager, config);
  }
}
