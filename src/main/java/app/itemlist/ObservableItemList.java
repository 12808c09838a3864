package app.itemlist;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.AdapterHost;
import app.recycler.AdapterItem;
import app.recycler.ItemList;

/**
 * An item list that reports its own changes to the host it is given.
 */
public interface ObservableItemList<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> extends ItemList<Item> {
    void setHost(AdapterHost<Item> host);
}
