package model;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.AdapterItem;

/**
 * A row of the drawer menu.
 */
public interface DrawerItem extends AdapterItem<RecyclerView.ViewHolder> {
}
