// Stand-in for the request framework's (RoboSpice) failure of a request cancelled by its manager.
package com.jalmelor.services.utilities.robospice.exception;

import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;

public class RequestCancelledException extends SpiceException {
    public RequestCancelledException(String message) {
        super(message);
    }
}
