/*
 * Creates UpdateResponder objects, which take no dependencies, so one shared factory serves every
 * caller while each get still builds a new responder.
 */
package net.pelravo.agent.feature.responders.update;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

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
public final class UpdateResponder_Factory implements Factory<UpdateResponder> {
  @Override
  public UpdateResponder get() {
    return newInstance();
  }

  public static UpdateResponder_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UpdateResponder newInstance() {
    return new UpdateResponder();
  }

  // The holder is initialized when create first reads INSTANCE, and Java runs class initialization
  // once, so the shared factory is built lazily and only once.
  private static final class InstanceHolder {
    static final UpdateResponder_Factory INSTANCE = new UpdateResponder_Factory();
  }
}
