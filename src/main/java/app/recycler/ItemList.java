package app.recycler;

import java.util.List;

/**
 * The items of one adapter. Each change gets the adapter's offset within its host.
 */
public interface ItemList<Item> {
    /** The position of the first item with this id, or -1. */
    int indexOfId(long id);

    void add(int position, List<Item> items, int offset);

    Item get(int position);

    int getSize();

    void replace(List<Item> items, int offset);

    void clear(int offset);

    List<Item> getItems();

    void move(int fromPosition, int toPosition, int offset);

    void setEnabled(boolean enabled);

    void set(List<Item> items, int offset, ItemCallback callback);
}
