/*
 * Adapts a per-item content-type function into a lookup by list index over a fixed list.
 */
package com.selritro.nopox.features.blockerPage.components

private class ItemContentTypeLookup(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
