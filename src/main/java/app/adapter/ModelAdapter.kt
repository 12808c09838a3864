/*
 * Adapts a list of models for a RecyclerView host: an interceptor maps each model to an item, and
 * any model it maps to null is dropped. The items are kept in an ItemList. Every write passes the
 * list this adapter's starting position inside the host, which is host.positionOf(order), or 0
 * when no host is attached. setItems goes through replaceItems and itemList.replace. setModels
 * goes through setItemsInternal, which can also clear selections, tells host extensions about the
 * change and calls itemList.set with an optional callback. While disabled, the adapter reports no
 * items.
 */
package app.adapter

import androidx.recyclerview.widget.RecyclerView
import app.itemlist.DefaultItemList
import app.itemlist.ObservableItemList
import app.recycler.AbstractItemAdapter
import app.recycler.AdapterHost
import app.recycler.AdapterItem
import app.recycler.ItemCallback
import app.recycler.ItemFilter
import app.recycler.ItemList
import app.recycler.ModelAdapterApi

/**
 * Model can be any type the interceptor accepts, and Item must be an AdapterItem; the secondary
 * constructor supplies a DefaultItemList.
 */
open class ModelAdapter<Model, Item : AdapterItem<out RecyclerView.ViewHolder>>(
    private val itemList: ItemList<Item>,
    private var interceptor: (Model) -> Item?
) : AbstractItemAdapter<Item>(), ModelAdapterApi<Model, Item> {

    /**
     * When false, getAdapterItemCount reports 0 even though the items stay in itemList.
     */
    private var enabled = true

    constructor(interceptor: (Model) -> Item?) : this(DefaultItemList(), interceptor)

    override fun getAdapterPosition(id: Long): Int {
        return itemList.indexOfId(id)
    }

    open var itemFilter: ItemFilter<Item> = ItemFilter.none as ItemFilter<Item>

    private var dispatchEvents = true

    open val selectionHelper: SelectionHelper<Model, Item> = SelectionHelper(this)

    open fun setItems(items: List<Model>): ModelAdapter<Model, Item> {
        return replaceItems(mapModels(items))
    }

    open fun setItemsVarargs(vararg items: Model): ModelAdapter<Model, Item> {

        return setItems(listOf(*items))
    }

    override fun attachHost(host: AdapterHost<Item>) {
        // An ObservableItemList is given the host before the base class attaches it.
        if (itemList is ObservableItemList<Item>) {
            itemList.setHost(host)
        }

        super.attachHost(host)
    }

    override fun add(position: Int, items: List<Item>): ModelAdapter<Model, Item> {
        if (dispatchEvents) {
            itemFilter.filter(items)
        }

        if (!items.isEmpty()) {
            // An empty list never reaches itemList, and the offset shifts the local position into
            // the host's global range.
            val offset = host?.positionOf(order) ?: 0
            itemList.add(position, items, offset)
        }

        return this
    }

    override fun getItem(position: Int): Item {
        // A null from the list is treated as an error instead of being returned.
        return itemList.get(position) ?: throw RuntimeException(
            "A normal ModelAdapter does not allow null items."
        )
    }

    override fun getAdapterItemCount(): Int {
        return if (enabled) itemList.size else 0
    }

    override fun getHost(): AdapterHost<Item>? {
        return super.getHost()
    }

    open fun replaceItems(items: List<Item>): ModelAdapter<Model, Item> {
        if (dispatchEvents) {
            itemFilter.filter(items)
        }
        val host = host
        if (host != null) {
            val offset = host.positionOf(order)
            itemList.replace(items, offset)
        } else {
            itemList.replace(items, 0)
        }
        return this
    }

    open fun clearAll(): ModelAdapter<Model, Item> {
        val offset = host?.positionOf(order) ?: 0
        itemList.clear(offset)
        return this
    }

    open fun getItems(): List<Item> {
        return itemList.items
    }

    /**
     * For example, if the host places this adapter's first item at 5, local position 2 maps to 7.
     */
    open fun getGlobalPosition(position: Int): Int {
        val offset = host?.positionOf(order) ?: 0
        return offset + position
    }

    /**
     * Models for which the interceptor returns null are skipped, so three models with one null
     * mapping give two items, and the later items move down one position.
     */
    open fun mapModels(models: List<Model>): List<Item> {
        val items = mutableListOf<Item>()
        for (model in models) {
            val item = toItem(model)

            if (item != null) {
                items.add(item)
            }
        }
        return items
    }

    open fun toItem(model: Model): Item? {
        return interceptor(model)
    }

    override fun move(fromPosition: Int, toPosition: Int): ModelAdapter<Model, Item> {
        val offset = host?.offsetOf(fromPosition) ?: 0
        itemList.move(fromPosition, toPosition, offset)
        return this
    }

    open fun setModels(models: List<Model>): ModelAdapter<Model, Item> {
        return replaceModels(models, true)
    }

    protected fun replaceModels(
        models: List<Model>,
        clearSelection: Boolean
    ): ModelAdapter<Model, Item> {
        val items = mapModels(models)
        return setItemsInternal(items, clearSelection, null)
    }

    /**
     * The flag is also passed to itemList, and the whole host is refreshed so that the visible
     * rows match getAdapterItemCount.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        itemList.setEnabled(enabled)
        host?.notifyDataSetChanged()
    }

    /**
     * The order matters: selections are cleared and extensions see the new items before
     * itemList.set applies them. setModels passes clearSelection as true.
     */
    open fun setItemsInternal(
        items: List<Item>,

        clearSelection: Boolean,

        callback: ItemCallback?
    ): ModelAdapter<Model, Item> {
        if (dispatchEvents) {
            itemFilter.filter(items)
        }

        if (clearSelection) {
            if (selectionHelper.selections != null) {
                selectionHelper.clearSelections()
            }
        }

        val host = host
        if (host != null) {
            host.extensions?.forEach { ext ->
                ext.onItemsChanged(items, clearSelection)
            }
        }

        val offset = getHost()?.positionOf(order) ?: 0

        itemList.set(items, offset, callback)
        return this
    }

    companion object
}
