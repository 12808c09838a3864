package com.jalmelor.app;

import com.jalmelor.core.bean.FirstScreenNavigator;

import dagger.Module;
import dagger.Provides;
import session.SessionCleaner;

/**
 * Builds what the application's injector hands out.
 */
@Module
public class AppModule {
    @Provides
    static FirstScreenNavigator provideFirstScreenNavigator(SessionCleaner sessionCleaner) {
        return new FirstScreenNavigator(sessionCleaner);
    }
}
