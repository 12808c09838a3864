package app.transport;

/**
 * How events are written to storage; DEFAULT is the setting the storage module provides.
 */
public final class EventEncoder {
    public static final EventEncoder DEFAULT = new EventEncoder();

    private EventEncoder() {
    }
}
