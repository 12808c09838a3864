package com.jalmelor.services.prefs;

/**
 * Thrown when a service is looked up before any services answer has been stored.
 */
public class ServicesResponseNotFound extends RuntimeException {
}
