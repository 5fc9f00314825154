/*
 * Supplies the ApprovalDatabase by delegating to ApprovalDatabaseModule.provideApprovalDatabase
 * with the agent config. The module instance is held directly, while the config comes from a
 * provider that is read on each get call. The Singleton scope metadata marks this binding as one
 * shared instance, yet get itself calls the module every time and keeps no result.
 */
package net.pelravo.approval;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import net.pelravo.approval.db.ApprovalDatabase;
import net.pelravo.model.TurquoiseAgentConfig;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ApprovalDatabaseModule_ProvideApprovalDatabaseFactory implements Factory<ApprovalDatabase> {
  private final ApprovalDatabaseModule module;

  private final Provider<TurquoiseAgentConfig> turquoiseAgentConfigProvider;

  private ApprovalDatabaseModule_ProvideApprovalDatabaseFactory(ApprovalDatabaseModule module,
      Provider<TurquoiseAgentConfig> turquoiseAgentConfigProvider) {
    this.module = module;
    this.turquoiseAgentConfigProvider = turquoiseAgentConfigProvider;
  }

  @Override
  public ApprovalDatabase get() {
    return provideApprovalDatabase(module, turquoiseAgentConfigProvider.get());
  }

  public static ApprovalDatabaseModule_ProvideApprovalDatabaseFactory create(
      ApprovalDatabaseModule module, Provider<TurquoiseAgentConfig> turquoiseAgentConfigProvider) {
    return new ApprovalDatabaseModule_ProvideApprovalDatabaseFactory(module, turquoiseAgentConfigProvider);
  }

  public static ApprovalDatabase provideApprovalDatabase(ApprovalDatabaseModule instance,
      TurquoiseAgentConfig turquoiseAgentConfig) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null database fails here rather than when a consumer first uses it.
    return Preconditions.checkNotNullFromProvides(instance.provideApprovalDatabase(turquoiseAgentConfig));
  }
}
