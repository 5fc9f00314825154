/*
 * Assembles QueryResponder objects from five dependencies: a database engine, two crypto engines
 * of the same type, an approval manager and the agent config. create stores the providers without
 * reading them. get queries each provider in turn and forwards the values to newInstance, which
 * calls the constructor, so each get builds a new responder. The Named qualifier recorded in the
 * metadata is what lets Dagger bind the two CryptoEngine providers separately.
 */
package net.pelravo.agent.feature.responders.query;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import net.pelravo.agent.device.CryptoEngine;
import net.pelravo.agent.device.DatabaseEngine;
import net.pelravo.approval.ApprovalManager;
import net.pelravo.model.TurquoiseAgentConfig;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class QueryResponder_Factory implements Factory<QueryResponder> {
  private final Provider<DatabaseEngine> dbEngineProvider;

  // Has the same type as the next field, and the two are told apart only by position, so create
  // and the constructor must receive the delphi provider before the default one.
  private final Provider<CryptoEngine> delphiCryptoEngineProvider;

  private final Provider<CryptoEngine> defaultCryptoEngineProvider;

  private final Provider<ApprovalManager> approvalManagerProvider;

  private final Provider<TurquoiseAgentConfig> configProvider;

  private QueryResponder_Factory(Provider<DatabaseEngine> dbEngineProvider,
      Provider<CryptoEngine> delphiCryptoEngineProvider,
      Provider<CryptoEngine> defaultCryptoEngineProvider,
      Provider<ApprovalManager> approvalManagerProvider, Provider<TurquoiseAgentConfig> configProvider) {
    this.dbEngineProvider = dbEngineProvider;
    this.delphiCryptoEngineProvider = delphiCryptoEngineProvider;
    this.defaultCryptoEngineProvider = defaultCryptoEngineProvider;
    this.approvalManagerProvider = approvalManagerProvider;
    this.configProvider = configProvider;
  }

  @Override
  public QueryResponder get() {
    // The argument order matches newInstance; swapping the two crypto values would still compile,
    // because both are CryptoEngine, but each engine would reach the wrong constructor parameter.
    return newInstance(dbEngineProvider.get(), delphiCryptoEngineProvider.get(), defaultCryptoEngineProvider.get(), approvalManagerProvider.get(), configProvider.get());
  }

  public static QueryResponder_Factory create(Provider<DatabaseEngine> dbEngineProvider,
      Provider<CryptoEngine> delphiCryptoEngineProvider,
      Provider<CryptoEngine> defaultCryptoEngineProvider,
      Provider<ApprovalManager> approvalManagerProvider, Provider<TurquoiseAgentConfig> configProvider) {
    return new QueryResponder_Factory(dbEngineProvider, delphiCryptoEngineProvider, defaultCryptoEngineProvider, approvalManagerProvider, configProvider);
  }

  public static QueryResponder newInstance(DatabaseEngine dbEngine,
      CryptoEngine delphiCryptoEngine, CryptoEngine defaultCryptoEngine,
      ApprovalManager approvalManager, TurquoiseAgentConfig config) {
    return new QueryResponder(dbEngine, delphiCryptoEngine, defaultCryptoEngine, approvalManager, config);
  }
}
