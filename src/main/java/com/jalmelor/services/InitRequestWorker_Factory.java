/*
 * Builds InitRequestWorker instances for injection. The constructor keeps a Provider of SyncStore.
 * get asks that provider for a store and hands it, with the context and worker parameters, to
 * newInstance, which calls the worker constructor. The static create only wraps the constructor.
 */
package com.jalmelor.services;

import app.provider.SyncStore;

import android.content.Context;

import androidx.work.WorkerParameters;

import javax.inject.Provider;

public final class InitRequestWorker_Factory {
  private final Provider<SyncStore> sharedVpnStateProvider;

  public InitRequestWorker_Factory(Provider<SyncStore> sharedVpnStateProvider) {
    this.sharedVpnStateProvider = sharedVpnStateProvider;
  }

  public InitRequestWorker get(Context context, WorkerParameters params) {
    // The provider is queried on each call rather than at construction, so every worker gets
    // whatever the provider yields at that moment.
    return newInstance(sharedVpnStateProvider.get(), context, params);
  }

  public static InitRequestWorker_Factory create(Provider<SyncStore> sharedVpnStateProvider) {
    return new InitRequestWorker_Factory(sharedVpnStateProvider);
  }

  public static InitRequestWorker newInstance(SyncStore sharedVpnState, Context context,
      WorkerParameters params) {
    return new InitRequestWorker(sharedVpnState, context, params);
  }
}
