package app.transport;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

import java.io.Closeable;

/**
 * A store of {@link PersistedEvent}s.
 */
public interface EventStore extends Closeable {

    /**
     * Persist event.
     *
     * @param context Context of the event.
     * @param event Event to persist.
     * @return Persisted Event object.
     */
    PersistedEvent persist(TransportContext context, EventInternal event);

    /**
     * Load active contexts.
     *
     * @return the active {@link TransportContext} contexts.
     */
    Iterable<TransportContext> loadActiveContexts();

    /**
     * If any event exist in storage for a give context.
     *
     * @param context Context to lookup.
     * @return true if at least one event exist, otherwise false.
     */
    boolean hasEvents(TransportContext context);

    /**
     * Loads stored events for a context.
     *
     * @param context Context to lookup.
     * @return the loaded events.
     */
    Iterable<PersistedEvent> loadEvents(TransportContext context);

    /** Deletes all events that were sent. */
    void deleteEvents(Iterable<PersistedEvent> events);

    /**
     * Sets some events as failed.
     */
    void markFailed(Iterable<PersistedEvent> events);

    /**
     * Returns the persisted next call timestamp for a give context.
     *
     * @param transportContext of the search.
     * @return Next call timestamp.
     */
    long getNextCallTime(TransportContext transportContext);

    /**
     * Sets the next call timestamp for a give context.
     *
     * @param transportContext of the search.
     * @param timestamp for the next call.
     */
    void setNextCallTime(TransportContext transportContext, long timestamp);

    /**
     * Returns the total events number stored.
     *
     * @return Events number.
     */
    int getEventCount();
}
