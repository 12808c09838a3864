package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;

/**
 * What holds one or more item adapters in a row: it tells where each adapter's items start and
 * which extensions follow their changes.
 */
public interface AdapterHost<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> {
    /** The number of items before the adapter of this order. */
    int positionOf(int order);

    /** The number of items before the adapter that holds this position. */
    int offsetOf(int position);

    Collection<AdapterExtension<Item>> getExtensions();

    void notifyDataSetChanged();
}
