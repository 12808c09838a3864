package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Told by an adapter when its items are set anew.
 */
public interface AdapterExtension<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> {
    void onItemsChanged(List<Item> items, boolean clearSelection);
}
