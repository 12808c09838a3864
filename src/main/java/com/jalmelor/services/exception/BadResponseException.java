package com.jalmelor.services.exception;

/**
 * A backend answer that can't be used, reported with the answer's text.
 */
public class BadResponseException extends Exception {
    public BadResponseException(String message) {
        super(message);
    }
}
