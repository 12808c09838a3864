package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An item that a list adapter holds. Its id names the kind of row; the selected flag is kept by
 * the item itself.
 */
public interface AdapterItem<VH extends RecyclerView.ViewHolder> {
    int getId();

    boolean isSelected();

    void setSelected(boolean selected);
}
