package app.recycler;

import java.util.List;

/**
 * Sees the items an adapter is about to store.
 */
public interface ItemFilter<Item> {
    /** Lets every item through. */
    ItemFilter<Object> none = items -> { };

    void filter(List<Item> items);
}
