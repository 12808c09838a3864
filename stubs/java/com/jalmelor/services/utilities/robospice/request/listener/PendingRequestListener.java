// Stand-in for the request framework's (RoboSpice) listener that can be attached to a request already running.
package com.jalmelor.services.utilities.robospice.request.listener;

public interface PendingRequestListener<RESULT> extends RequestListener<RESULT> {
    void onRequestNotFound();
}
