/*
 * Supplies the application's single-scope FirstScreenNavigator, built around the SessionCleaner
 * that Dagger passes to the provider method.
 */
package com.jalmelor.app;

import com.jalmelor.core.bean.FirstScreenNavigator;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import session.SessionCleaner;

/**
 * Builds what the application's injector hands out.
 */
@Module
public class AppModule {
    @Provides
    @Singleton
    static FirstScreenNavigator provideFirstScreenNavigator(SessionCleaner sessionCleaner) {
        return new FirstScreenNavigator(sessionCleaner);
    }
}
