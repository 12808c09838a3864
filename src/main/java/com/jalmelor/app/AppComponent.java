package com.jalmelor.app;

import com.jalmelor.jalmelor.HomeActivity;

import dagger.Component;

/**
 * The application's injector: gives the home screen its first-screen navigator.
 */
@Component(modules = AppModule.class)
public interface AppComponent {
    void inject(HomeActivity activity);
}
