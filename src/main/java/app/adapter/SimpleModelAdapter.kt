/*
 * An adapter whose models are already items, so Model and Item are the same type and mapping goes
 * through PassThroughInterceptor; create() returns a typed instance.
 */
package app.adapter

import androidx.recyclerview.widget.RecyclerView
import app.itemlist.PassThroughInterceptor
import app.recycler.AdapterItem

open class SimpleModelAdapter<Item : AdapterItem<out RecyclerView.ViewHolder>> :
    ModelAdapter<Item, Item>(PassThroughInterceptor as (Item) -> Item?) {

    companion object {
        fun <Item : AdapterItem<out RecyclerView.ViewHolder>> create(): SimpleModelAdapter<Item> {
            return SimpleModelAdapter()
        }
    }
}
