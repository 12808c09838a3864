package com.jalmelor.app;

import com.jalmelor.core.bean.FirstScreenNavigator;
import com.jalmelor.jalmelor.HomeActivity;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The application's injector: gives the home screen its first-screen navigator, the same one the
 * backend API of the usage screens navigates with.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    void inject(HomeActivity activity);

    FirstScreenNavigator firstScreenNavigator();
}
