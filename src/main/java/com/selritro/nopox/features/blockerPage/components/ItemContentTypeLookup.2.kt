package com.selritro.nopox.features.blockerPage.components

class ItemContentTypeLookup(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Index-based content type; unlike the key lookup, the result may be null.
     */
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
