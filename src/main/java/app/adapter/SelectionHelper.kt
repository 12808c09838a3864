package app.adapter

import androidx.recyclerview.widget.RecyclerView
import app.recycler.AdapterItem

/**
 * The selection of an adapter's items: the positions of those marked selected.
 */
class SelectionHelper<Model, Item : AdapterItem<out RecyclerView.ViewHolder>>(
    private val adapter: ModelAdapter<Model, Item>
) {
    val selections: Set<Int>?
        get() = adapter.getItems().indices.filter { adapter.getItems()[it].isSelected }.toSet()

    fun clearSelections() {
        adapter.getItems().forEach { it.isSelected = false }
    }
}
