// Stand-in for the request framework's (RoboSpice) listener; called on the main thread.
package com.jalmelor.services.utilities.robospice.request.listener;

import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;

public interface RequestListener<RESULT> {
    void onRequestFailure(SpiceException spiceException);

    void onRequestSuccess(RESULT result);
}
