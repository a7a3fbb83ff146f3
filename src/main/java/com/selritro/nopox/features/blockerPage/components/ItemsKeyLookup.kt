/*
 * Maps an index to the key of the item at that index.
 */
package com.selritro.nopox.features.blockerPage.components

class ItemsKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>,
    ) : (Int) -> Any {
    override operator fun invoke(it: Int): Any = key(items[it])
}
