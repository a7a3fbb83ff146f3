/*
 * Index-based key lookup applying key to items[index]; an out-of-range index throws.
 */
package com.selritro.nopox.features.blockerPage.components

class IndexedItemKey(
    private val key: Function1<Any, Any>,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
