package com.jalmelor.services.services;

import com.jalmelor.services.utilities.robospice.SpiceManager;

/**
 * Hands out the spice manager of a screen, so requests it starts live as long as that screen.
 */
public interface ISpiceManagerProvider {
    SpiceManager getSpiceManager();
}
