// Stand-in for the request framework's (RoboSpice) base failure type, under the package the app names.
package com.jalmelor.services.utilities.robospice.persistence.exception;

public class SpiceException extends Exception {
    public SpiceException(String message) {
        super(message);
    }

    public SpiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public SpiceException(Throwable cause) {
        super(cause);
    }
}
