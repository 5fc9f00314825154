/*
 * Builds the ApprovalManager around an ApprovalDatabase taken from the wrapped provider when get
 * is called. Like the database binding, it carries Singleton scope metadata, but get constructs a
 * new manager on every call, so any single-instance behaviour must come from how this factory is
 * wrapped.
 */
package net.pelravo.approval;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import net.pelravo.approval.db.ApprovalDatabase;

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
public final class ApprovalManager_Factory implements Factory<ApprovalManager> {
  private final Provider<ApprovalDatabase> databaseProvider;

  private ApprovalManager_Factory(Provider<ApprovalDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ApprovalManager get() {
    // The database is resolved here, not in create, so creating the factory does not call the
    // database provider.
    return newInstance(databaseProvider.get());
  }

  public static ApprovalManager_Factory create(Provider<ApprovalDatabase> databaseProvider) {
    return new ApprovalManager_Factory(databaseProvider);
  }

  public static ApprovalManager newInstance(ApprovalDatabase database) {
    return new ApprovalManager(database);
  }
}
