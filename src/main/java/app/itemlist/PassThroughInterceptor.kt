package app.itemlist

/**
 * Maps each model to itself, for adapters whose models are their items.
 */
object PassThroughInterceptor : (Any?) -> Any? {
    override fun invoke(model: Any?): Any? = model
}
