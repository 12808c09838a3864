/*
 * Adapts InitRequestWorker_Factory to the InitRequestWorker.Factory interface. The instance create
 * method forwards the context and parameters to the delegate's get. The static create wraps one
 * new adapter in Dagger's InstanceFactory, which hands back that same adapter on every request.
 */
package com.jalmelor.services;

import android.content.Context;

import androidx.work.WorkerParameters;

import javax.inject.Provider;

import dagger.internal.InstanceFactory;

public final class InitRequestWorker_Factory_Impl implements InitRequestWorker.Factory {
  private final InitRequestWorker_Factory delegateFactory;

  InitRequestWorker_Factory_Impl(InitRequestWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public InitRequestWorker create(Context context, WorkerParameters params) {
    return delegateFactory.get(context, params);
  }

  public static Provider<InitRequestWorker.Factory> create(
      InitRequestWorker_Factory delegateFactory) {
    return InstanceFactory.create(new InitRequestWorker_Factory_Impl(delegateFactory));
  }
}
