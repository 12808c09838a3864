// Stand-in for the request framework's (RoboSpice) failure when the device has no connected network.
package com.jalmelor.services.utilities.robospice.exception;

import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;

public class NoNetworkException extends SpiceException {
    public NoNetworkException() {
        super("Network is not available");
    }
}
