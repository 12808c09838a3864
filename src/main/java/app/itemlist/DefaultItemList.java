/*
 * Holds one adapter's items in an ArrayList that every ItemList operation edits in place. Both
 * replace and set swap the whole contents, and the callback passed to set plays no part in the
 * result.
 */
package app.itemlist;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.recycler.AdapterItem;
import app.recycler.ItemCallback;
import app.recycler.ItemList;

/**
 * The items of one adapter in a plain list. It has no host to tell, so the offsets are not used.
 */
public class DefaultItemList<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> implements ItemList<Item> {
    private final List<Item> items = new ArrayList<>();
    private boolean enabled = true;

    @Override
    public int indexOfId(long id) {
        // Linear scan that returns the first match, so with duplicate ids the lower position wins;
        // an absent id gives -1.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void add(int position, List<Item> newItems, int offset) {
        items.addAll(position, newItems);
    }

    @Override
    public Item get(int position) {
        return items.get(position);
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public void replace(List<Item> newItems, int offset) {
        items.clear();
        items.addAll(newItems);
    }

    @Override
    public void clear(int offset) {
        items.clear();
    }

    @Override
    public List<Item> getItems() {
        // Returns the backing list itself, not a copy, so edits made through it change these
        // items.
        return items;
    }

    @Override
    public void move(int fromPosition, int toPosition, int offset) {
        // The item is removed before it is inserted, so toPosition counts in the shortened list:
        // on [A, B, C], move(0, 2) gives [B, C, A].
        items.add(toPosition, items.remove(fromPosition));
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void set(List<Item> newItems, int offset, ItemCallback callback) {
        replace(newItems, offset);
    }
}
