// Stand-in for the request framework's (RoboSpice) failure of a request while it ran.
package com.jalmelor.services.utilities.robospice.exception;

import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;

public class NetworkException extends SpiceException {
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
