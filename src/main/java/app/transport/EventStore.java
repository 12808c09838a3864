package app.transport;

import i1.o_2;

import java.io.Closeable;

/**
 * A store of {@link StoredEvent}s.
 */
public interface EventStore extends Closeable {

    /**
     * Persist event.
     *
     * @param context Context of the event.
     * @param event Event to persist.
     * @return Persisted Event object.
     */
    StoredEvent persist(o_2 context, i1.i_2 event);

    /**
     * Load active contexts.
     *
     * @return the active {@link o_2} contexts.
     */
    Iterable<o_2> loadActiveContexts();

    /**
     * If any event exist in storage for a give context.
     *
     * @param context Context to lookup.
     * @return true if at least one event exist, otherwise false.
     */
    boolean hasEvents(o_2 context);

    /**
     * Loads stored events for a context.
     *
     * @param context Context to lookup.
     * @return the loaded events.
     */
    Iterable<StoredEvent> loadEvents(o_2 context);

    /** Deletes all events that were sent. */
    void deleteEvents(Iterable<StoredEvent> events);

    /**
     * Sets some events as failed.
     */
    void markFailed(Iterable<StoredEvent> events);

    /**
     * Returns the persisted next call timestamp for a give context.
     *
     * @param transportContext of the search.
     * @return Next call timestamp.
     */
    long getNextCallTime(o_2 transportContext);

    /**
     * Sets the next call timestamp for a give context.
     *
     * @param transportContext of the search.
     * @param timestamp for the next call.
     */
    void setNextCallTime(o_2 transportContext, long timestamp);

    /**
     * Returns the total events number stored.
     *
     * @return Events number.
     */
    int getEventCount();
}
