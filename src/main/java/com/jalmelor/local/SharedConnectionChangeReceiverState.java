package com.jalmelor.local;

/**
 * The process-wide state of the connection change: the time of the last change of the VPN
 * connection, -1 while there is none.
 */
public interface SharedConnectionChangeReceiverState {
    long getTimeMillis();
}
