/*
 * Supplies the application package name to dependency injection: get() reads a Context from the
 * injected provider on each call and passes it to StorageModule.providePackageName, wrapping the
 * result in a null check.
 */
package app.transport;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PackageNameFactory implements Factory<String> {
  private final Provider<Context> contextProvider;

  public PackageNameFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static PackageNameFactory create(Provider<Context> contextProvider) {
    return new PackageNameFactory(contextProvider);
  }

  /**
   * Throws a NullPointerException with the given message if the module returns null, so consumers
   * never receive a null name.
   */
  public static String providePackageName(Context applicationContext) {
    return Preconditions.checkNotNull(
        StorageModule.providePackageName(applicationContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    return providePackageName(contextProvider.get());
  }
}
