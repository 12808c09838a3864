/*
 * Each change returns a ModelAdapterApi, so calls can be chained, as in add(0, items).move(0, 1).
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The changes an adapter of models accepts.
 */
public interface ModelAdapterApi<Model, Item extends AdapterItem<? extends RecyclerView.ViewHolder>> {
    ModelAdapterApi<Model, Item> add(int position, List<Item> items);

    ModelAdapterApi<Model, Item> move(int fromPosition, int toPosition);
}
