/*
 * Declares the named values that event storage is built from: the package name from the
 * application Context, a fixed database name, the schema version from DatabaseSchema, and the
 * default encoder.
 */
package app.transport;

import android.content.Context;

import javax.inject.Named;
import javax.inject.Singleton;

public abstract class StorageModule {

  @Named("PACKAGE_NAME")
  @Singleton
  static String providePackageName(Context applicationContext) {
    return applicationContext.getPackageName();
  }

  @Named("SQLITE_DB_NAME")
  static String provideDatabaseName() {
    return "com.google.android.datatransport.events";
  }

  @Named("SCHEMA_VERSION")
  static int provideSchemaVersion() {
    return DatabaseSchema.SCHEMA_VERSION;
  }

  static EventEncoder provideEncoder() {
    return EventEncoder.DEFAULT;
  }
}
