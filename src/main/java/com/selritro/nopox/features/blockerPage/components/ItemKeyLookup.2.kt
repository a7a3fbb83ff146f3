package com.selritro.nopox.features.blockerPage.components

class ItemKeyLookup(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any> {
    /**
     * Maps a list index to that item's key; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
