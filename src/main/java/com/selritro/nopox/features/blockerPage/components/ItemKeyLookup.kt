/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.selritro.nopox.features.blockerPage.components

private class ItemKeyLookup(
    val key: (Any?) -> Any,
    val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
