/*
 * Base for an adapter placed in an AdapterHost: subclasses answer lookups by id and by position
 * and give the item count, while this class keeps the host reference and the order.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter of items that a host shows in order with others.
 */
public abstract class AbstractItemAdapter<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> {
    private AdapterHost<Item> host;
    /**
     * Stays -1, as nothing in this class assigns it.
     */
    private int order = -1;

    public abstract int getAdapterPosition(long id);

    public abstract Item getItem(int position);

    public abstract int getAdapterItemCount();

    public AdapterHost<Item> getHost() {
        return host;
    }

    public void attachHost(AdapterHost<Item> host) {
        this.host = host;
    }

    public int getOrder() {
        return order;
    }
}
